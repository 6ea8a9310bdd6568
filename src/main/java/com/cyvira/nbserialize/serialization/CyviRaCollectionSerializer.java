/*
 * Writes a collection of CyviRaResource as one JSONAPI collection document. The collection is
 * wrapped in a JSONAPIDocument, and the jasminb ResourceConverter renders it to UTF-8 bytes. Those
 * bytes go into the Jackson output as a single raw value. The serialization settings come from the
 * first element and apply to every element.
 */
package com.cyvira.nbserialize.serialization;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.github.jasminb.jsonapi.ResourceConverter;
import com.github.jasminb.jsonapi.SerializationSettings;
import com.github.jasminb.jsonapi.exceptions.DocumentSerializationException;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.io.IOException;
import java.util.Collection;

import org.apache.commons.lang3.Validate;

/**
 * Serializes a collection of CyviRaResource as a single JSONAPI collection document.
 */
public class CyviRaCollectionSerializer extends JsonSerializer<Collection<? extends CyviRaResource>> {

	/**
	 * JSONAPI converter
	 */
	private ResourceConverter resourceConverter;
	
	/**
	 * Constructor
	 * @param resourceConverter -- jasminb JSONAPI resourceConverter
	 */
    public CyviRaCollectionSerializer(final ResourceConverter resourceConverter) {
    	
		// A missing converter fails here, when the serializer is built, not later during
		// serialization.
		Validate.notNull(resourceConverter, 
				"CyviRaCollectionSerializer requires a ResourceConverter.");
		
    	this.resourceConverter = resourceConverter;
    }
	
	/**
	 * Serialize override
	 */
	@Override
	public void serialize(final Collection<? extends CyviRaResource> value, final JsonGenerator gen,
						  final SerializerProvider serializers) 
								  throws IOException, JsonProcessingException {
		try {
			// wrap the collection in a JSONAPI document
			final JSONAPIDocument collectionDoc = new JSONAPIDocument<>(value);
			
			// For a null or empty collection, getSerializationSettings returns null, so the
			// converter receives null settings.
			final byte[] bytes = this.resourceConverter.writeDocumentCollection(
					collectionDoc, getSerializationSettings(value));
            final String str = new String(bytes, "UTF8");
            // writeRawValue marks a complete value in the generator's context, so the document can
            // sit as a field value or an array element.
            gen.writeRawValue(str);
		}
		catch (DocumentSerializationException docException) {
			// The converter's checked exception is wrapped so it fits the IOException that
			// Jackson's serialize contract declares.
			throw new IOException("Error Serializing JsonApi Collection Resource: ", 
					docException);
		}
	}
	
	/**
	 * Takes the serialization settings of the first element, or null for a null or empty collection.
	 */
	private SerializationSettings getSerializationSettings(
			final Collection<? extends CyviRaResource> value) {
		SerializationSettings tmpSettings = null;
		if (value != null && value.isEmpty() == false) {
			// Only the first element is read: for [a, b], where a has settings S1 and b has S2, S1
			// is used for both.
			tmpSettings = value.iterator().next().getSerializationSettings();
		}
		
		return tmpSettings;
		
	}
}
