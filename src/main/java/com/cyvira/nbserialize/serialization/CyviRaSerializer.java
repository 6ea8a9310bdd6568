/*
 * Renders one CyviRaResource through the jasminb ResourceConverter, using that resource's own
 * serialization settings, and copies the resulting UTF-8 text into the Jackson output as it is.
 */
package com.cyvira.nbserialize.serialization;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.github.jasminb.jsonapi.ResourceConverter;
import com.github.jasminb.jsonapi.exceptions.DocumentSerializationException;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.io.IOException;

import org.apache.commons.lang3.Validate;

/**
 * Serializes a single CyviRaResource as a JSONAPI document with the resource under "data".
 */
public class CyviRaSerializer extends JsonSerializer<CyviRaResource> {

	/**
	 * JSONAPI converter
	 */
	private ResourceConverter resourceConverter;

	/**
	 * Constructor
	 * @param resourceConverter -- jasminb JSONAPI resourceConverter
	 */
    public CyviRaSerializer(final ResourceConverter resourceConverter) {
    	// A missing converter fails here, when the serializer is built, not later during
    	// serialization.
    	Validate.notNull(resourceConverter, 
    			"CyviRaSerializer requires a ResourceConverter.");
    	
    	this.resourceConverter = resourceConverter;
    }
    
	/**
	 * The output is the whole converter document, wrapper object included, not just the resource's
	 * fields.
	 */
	@Override
	public void serialize(final CyviRaResource value, final JsonGenerator gen,
						  final SerializerProvider serializers) throws IOException {
		try {
			// wrap the resource in a JSONAPI document
            final byte[] bytes = this.resourceConverter.writeDocument(
            		new JSONAPIDocument(value), value.getSerializationSettings());
            final String valueString = new String(bytes, "UTF8");
            gen.writeRaw(valueString);
		}
		catch (DocumentSerializationException docException) {
			// The converter's message is appended so the cause appears in the IOException text
			// itself.
			throw new IOException("Error Serializing JsonApi Resource: " 
					+ docException.getMessage(), docException);
		}
	}

	
}
