/*
 * Maps each access mode to an integer id for storage and a name string for JSON. The JPA converter
 * writes the id and reads it back through fromId. Jackson writes each constant as its name string.
 * An unknown stored id is logged and read as READWRITE, so the entity still loads.
 */
package com.cyvira.nbenums.domain.enums;

import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

public enum AccessType {

	READWRITE(0, "READ_WRITE"),
	READONLY(1, "READ_ONLY");
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(AccessType.class);
	int id;
	String name;
	
	AccessType (int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	@JsonValue
	public String getName() {
		return name;
	}
	
	/**
	 * Linear scan over the two constants. For example, fromId(1) returns READONLY and fromId(2)
	 * throws EnumConstantNotPresentException.
	 */
	public static AccessType fromId(int id) {
		for (AccessType ot : AccessType.values()) {
			if (ot.getId() == id) {
				return ot;
			}
		}
		throw new EnumConstantNotPresentException(AccessType.class, Integer.toString(id));
	}

	/**
	 * Matches the JSON name, such as "READ_ONLY", not the constant name "READONLY". Null or
	 * unmatched input throws, with the input as the exception's constant name.
	 */
	public static AccessType fromName(String name) {
		if (name != null) {
			for (AccessType ot : AccessType.values()) {
				if (ot.getName().equals(name)) {
					return ot;
				}
			}
	}
		throw new EnumConstantNotPresentException(AccessType.class, name);
	}
	
	@Override
	public String toString() {
		// For example, READONLY prints as "READ_ONLY (1)".
		return name + " (" + id + ")";
	}
	/*******************Converters *****************************************/

	@Converter(autoApply = true)
	public static class InstanceStateConverter implements AttributeConverter<AccessType, Integer> {
		@Override
		public Integer convertToDatabaseColumn(AccessType attribute) {
			// A null attribute becomes a null column, and a null column becomes a null attribute
			// below.
			return attribute == null ? null : attribute.id;
		}

		@Override
		public AccessType convertToEntityAttribute(Integer dbData) {
			if (dbData == null) {
				return null;
			}
			try {
				return AccessType.fromId(dbData);
			} catch (EnumConstantNotPresentException e) {
				LOGGER.warn("Enum Not found", e);
				// Any stored id other than 0 or 1 falls back to this value, after a warning is
				// logged.
				return READWRITE;
			}
		}
	}
}
