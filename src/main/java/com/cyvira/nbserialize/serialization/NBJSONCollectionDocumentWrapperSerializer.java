package com.cyvira.nbserialize.serialization;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.github.jasminb.jsonapi.ResourceConverter;
import com.github.jasminb.jsonapi.exceptions.DocumentSerializationException;
import com.cyvira.nbserialize.resource.NBJSONCollectionDocumentWrapper;

import java.io.IOException;

import org.apache.commons.lang3.Validate;

/**
 * Custom JsonSerializer implementation for Jasminb JSONAPI
 * Handles {@link com.cyvira.nbserialize.resource.NBJSONCollectionDocumentWrapper}
 * which wraps lists of CyviRaResource objects
 * that potentially had links set (paging links).
 */
public class NBJSONCollectionDocumentWrapperSerializer extends JsonSerializer<NBJSONCollectionDocumentWrapper> {

	/**
	 * JSONAPI converter
	 */
	private ResourceConverter resourceConverter;
	
	/**
	 * Constructor
	 * @param resourceConverter -- jasminb JSONAPI resourceConverter
	 */
    public NBJSONCollectionDocumentWrapperSerializer(final ResourceConverter resourceConverter) {
    	Validate.notNull(resourceConverter, 
    			"NBJSONCollectionDocumentWrapperSerializer requires a ResourceConverter.");
    	this.resourceConverter = resourceConverter;
    }

	@Override
	public void serialize(final NBJSONCollectionDocumentWrapper value, final JsonGenerator gen,
						  final SerializerProvider serializers) throws IOException, JsonProcessingException {
		try {
			// the wrapper is written with the collection document converter
            final byte[] bytes = this.resourceConverter.writeDocumentCollection(
            		value, value.getSerializationSettings());
            // The converter returns UTF-8 bytes, which are decoded back to a String for writeRaw.
            final String str = new String(bytes, "UTF8");
            // Written raw because the converter output is already a complete JSON document, so the
            // generator must not quote or escape it.
            gen.writeRaw(str);
		}
		catch (DocumentSerializationException docException) {
			// The converter's exception is wrapped in IOException so it fits the Jackson serialize
			// contract.
			throw new IOException("Error Serializing JsonApi Resource: ", docException);
		}
	}

	
}
