package com.cyvira.adminclient.jobs.domain.entity;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

import javax.xml.bind.DatatypeConverter;

/**
 * Custom deserializer class for hex-encoded binary data.
 */
public class CustomByteArrayDeserializer extends JsonDeserializer<byte[]>{
	
	/**
	 * The JSON value is expected as a string whose first two characters are a prefix, followed by
	 * an even number of hex digits.
	 */
	@Override
	public byte[] deserialize(final JsonParser parser,
			final DeserializationContext context)
			throws IOException {
		// A value shorter than two characters makes substring throw, and odd or non-hex digits
		// make parseHexBinary throw.
		final String hexValue = parser.getText();
		// skip the two-character prefix before the hex digits
		return DatatypeConverter.parseHexBinary(hexValue.substring(2));

	}

}
