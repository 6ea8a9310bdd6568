package com.cyvira.nbserialize.serialization;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.github.jasminb.jsonapi.ResourceConverter;
import com.github.jasminb.jsonapi.SerializationSettings;
import com.github.jasminb.jsonapi.exceptions.DocumentSerializationException;
import com.cyvira.nbserialize.resource.NBIteratorDocumentWrapper;

import java.io.IOException;

import org.apache.commons.lang3.Validate;
import org.springframework.data.util.CloseableIterator;

/**
 * Writes a JSONAPI collection document from an iterator wrapper, closing the iterator once it is
 * done.
 */
public class CyviRaIteratorSerializer extends JsonSerializer<NBIteratorDocumentWrapper<?>> {

	/**
	 * JSONAPI converter
	 */
	private ResourceConverter resourceConverter;
	
	/**
	 * Constructor
	 * @param resourceConverter -- jasminb JSONAPI resourceConverter
	 */
    public CyviRaIteratorSerializer(final ResourceConverter resourceConverter) {
    	Validate.notNull(resourceConverter, 
    			"CyviRaIteratorSerializer requires a ResourceConverter.");
    	
    	this.resourceConverter = resourceConverter;
    }

	/**
	 * Custom Serialization to avoid 
	 *   allocating a single entire Collection in memory:
	 *   each element of the iterator is written on its own into the "data" array,
	 *   followed by the links of the wrapper.
	 */
	@Override
	public void serialize(final NBIteratorDocumentWrapper<?> value, final JsonGenerator gen,
						  final SerializerProvider serializers) throws IOException, JsonProcessingException {
		// Declared outside the try so the finally block can close it even when serialization fails
		// midway.
		CloseableIterator<?> valueIterator = null;
		try {
			final SerializationSettings serializationSettings = value.getSerializationSettings();
			
            // The outer object and "data" array are written through the generator so that elements
            // stream one by one instead of being gathered into a collection first.
            gen.writeStartObject();
            gen.writeFieldName("data");
			gen.writeStartArray();

            // The wrapper must hold a CloseableIterator; any other iterable fails this cast with a
            // ClassCastException before any element is written.
            valueIterator = (CloseableIterator<?>)value.get();
			while (valueIterator.hasNext()) {
				final byte[] bytes = resourceConverter.writeDocument(
						new JSONAPIDocument(valueIterator.next()), serializationSettings);
				final String valueString = new String(bytes, "UTF8");
				// strips the leading {"data": and the closing }
				gen.writeRaw(valueString.substring(8, valueString.length() - 1));
				// A comma goes only between elements, so an empty iterator yields an empty "data"
				// array and the last element has no trailing comma.
				if (valueIterator.hasNext()) {
					gen.writeRaw(',');
				}
			}
			
    		gen.writeEndArray();
    	
            // Writing Links, Facade solution, creates dummy JSONAPIDocument, and assigns values,
            //     and removes the {, } from serialization string.
            gen.writeRaw(',');
			final byte[] bytes;
            JSONAPIDocument dummyDocForLinks = new JSONAPIDocument();
            dummyDocForLinks.setLinks(value.getLinks());
            bytes = resourceConverter.writeDocument(dummyDocForLinks, serializationSettings);
			final String valueString = new String(bytes, "UTF8");
			// The links document is a full object, so dropping its outer braces leaves its members
			// to continue the object opened above, after the comma written before it.
			gen.writeRaw(valueString.substring(1, valueString.length() - 1));

            gen.writeEndObject();
		}
		catch (DocumentSerializationException docException) {
			throw new IOException("Error Serializing JsonApi Collection Resource: ", docException);
		}
		finally {
			// Closing in finally releases the iterator's source whether the loop finishes, throws
			// an IOException, or fails in the converter.
			if (null != valueIterator) {
				valueIterator.close();
			}
		}
	}

	
}
