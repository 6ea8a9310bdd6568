/*
 * A JPA converter between a String attribute and a UUID column. Null passes both ways, and on
 * write a string that is not a valid UUID becomes null.
 */
package com.cyvira.config.mssql.model;

import java.util.UUID;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

@Converter
public class StringToUuidConverter implements AttributeConverter<String, UUID>{

	
	@Override
	public UUID convertToDatabaseColumn(String attribute) {
		try {
			// A null attribute is stored as null.
			return attribute != null ? UUID.fromString(attribute) : null;
		} catch (IllegalArgumentException ex) {
			// UUID.fromString rejected the text, for example "abc", so null is stored and the
			// write goes on instead of failing.
			return null;
		}
	}


	@Override
	public String convertToEntityAttribute(UUID dbData) {
		// UUID.toString gives the canonical lowercase form, so text written in upper case is read
		// back in lower case.
		return dbData != null ? dbData.toString() : null;
	}
}
