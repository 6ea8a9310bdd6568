/*
 * Holds five nullable integer minimums for passphrase composition, and its nested JPA converter
 * stores a whole Constraints in a single column as JSON text and reads it back. Because the
 * converter is marked autoApply, any entity attribute of type Constraints goes through it without
 * a per-field annotation. Jackson writes the object through its getters and rebuilds it through
 * the no-argument constructor and the setters. Mapping failures in either direction are logged and
 * rethrown as the unchecked RuntimeJsonMappingException, so they surface at persistence time
 * rather than as checked exceptions.
 */
package com.cyvira.security.passphraseconstraints.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.RuntimeJsonMappingException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.Serializable;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

public class Constraints implements Serializable {
	private static final ILogger LOGGER = LoggerFactory.getLogger(Constraints.class);
	
	private final static String LOG_PREFIX = Constraints.class.getName() + " ";

	/**
	 * Java serialization checks this value, so changing it makes previously serialized instances
	 * unreadable.
	 */
	private static final long serialVersionUID = 1874398573947534L;

	/**
	 * Boxed Integers let a minimum be absent; with a default ObjectMapper an unset field is
	 * written to the JSON as null and read back as null.
	 */
	private Integer minPassphraseLength;
	private Integer minUpperCaseRequired;
	private Integer minLowerCaseRequired;
	private Integer minDigitsRequired;
	private Integer minSpecialCharactersRequired;

	public Integer getMinPassphraseLength() {
		return minPassphraseLength;
	}

	public void setMinPassphraseLength(Integer minPassphraseLength) {
		this.minPassphraseLength = minPassphraseLength;
	}

	public Integer getMinUpperCaseRequired() {
		return minUpperCaseRequired;
	}

	public void setMinUpperCaseRequired(Integer minUpperCaseRequired) {
		this.minUpperCaseRequired = minUpperCaseRequired;
	}

	public Integer getMinLowerCaseRequired() {
		return minLowerCaseRequired;
	}

	public void setMinLowerCaseRequired(Integer minLowerCaseRequired) {
		this.minLowerCaseRequired = minLowerCaseRequired;
	}

	public Integer getMinSpecialCharactersRequired() {
		return minSpecialCharactersRequired;
	}

	public void setMinSpecialCharactersRequired(Integer minSpecialCharactersRequired) {
		this.minSpecialCharactersRequired = minSpecialCharactersRequired;
	}

	public Integer getMinDigitsRequired() {
		return minDigitsRequired;
	}

	public void setMinDigitsRequired(Integer minDigitsRequired) {
		this.minDigitsRequired = minDigitsRequired;
	}

	@Converter(autoApply = true)
	public static class ConstraintsConverter implements AttributeConverter<Constraints, String> {

		@Override
		public String convertToDatabaseColumn(Constraints details) {
			// A new mapper is built on every call, so calls share no mapper state or
			// configuration.
			ObjectMapper obj = new ObjectMapper();
			String json;
			try {
				json = obj.writeValueAsString(details);
				return json;
			} catch (JsonProcessingException e) {
				LOGGER.error(LOG_PREFIX + "Error parsing Json ");
				// Only the message of the Jackson exception is carried into the rethrown one.
				throw new RuntimeJsonMappingException(e.getMessage());
			}
		}

		@Override
		public Constraints convertToEntityAttribute(String details) {
			ObjectMapper obj = new ObjectMapper();
			try {
				// With default mapper settings, a stored JSON property that has no matching setter
				// makes this read fail.
				return obj.readValue(details, Constraints.class);
			} catch (JsonProcessingException e) {
				LOGGER.error(LOG_PREFIX + "Error parsing json");
				throw new RuntimeJsonMappingException(e.getMessage());
			}
		}

	}

	/**
	 * Required by the readValue call in the converter, which instantiates before applying setters.
	 */
	public Constraints() {

	}

	/**
	 * Parameter order puts special characters before digits, unlike the field order: new
	 * Constraints(12, 1, 1, 2, 3) sets 2 special characters and 3 digits.
	 */
	public Constraints(Integer minPassphraseLength, Integer upperCaseRequired, Integer lowerCaseRequired,
			Integer specialCharacterRequired, Integer digitsRequired) {

		this.minPassphraseLength = minPassphraseLength;
		this.minUpperCaseRequired = upperCaseRequired;
		this.minLowerCaseRequired = lowerCaseRequired;
		this.minSpecialCharactersRequired = specialCharacterRequired;
		this.minDigitsRequired = digitsRequired;
	}

	@Override
	public String toString() {
		return "Constraints [minPassphraseLength=" + minPassphraseLength + ", minUpperCaseRequired="
				+ minUpperCaseRequired + ", minLowerCaseRequired=" + minLowerCaseRequired
				+ ", minSpecialCharactersRequired=" + minSpecialCharactersRequired + ", minDigitsRequired="
				+ minDigitsRequired + "]";
	}

}
