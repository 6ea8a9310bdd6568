/*
 * Records whether asset data came from discovery or import. The auto-applied JPA converter stores
 * it as an int id, and Jackson writes it as the name string. Reading an id back goes through
 * fromId, and the converter falls back to DISCOVERY and logs a warning when no constant matches.
 */
package com.cyvira.assetdbclient.asset.enums;

import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

/** Source of asset data */

public enum CreatedBy {

	DISCOVERY(0, "DISCOVERY"), IMPORT(1, "IMPORT");

	private static final ILogger LOGGER = LoggerFactory.getLogger(CreatedBy.class);

	int id;
	String name;

	CreatedBy(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return this.id;
	}

	@JsonValue
	public String getName() {
		return this.name;
	}

	/**
	 * Scans the constants in declaration order. An id such as 5 matches neither 0 nor 1 and raises
	 * EnumConstantNotPresentException carrying "5".
	 */
	public static CreatedBy fromId(int id) {
		for (CreatedBy entry : CreatedBy.values()) {
			if (entry.id == id) {

				return entry;
			}
		}
		throw new EnumConstantNotPresentException(CreatedBy.class, Integer.toString(id));
	}
	
	@Override
    public String toString() {
		// Gives for example "IMPORT (1)"; JSON output uses getName instead.
		return name+" ("+id+")";
	}

	@Converter(autoApply = true)
	public static class Convert implements AttributeConverter<CreatedBy, Integer> {
		@Override
		public Integer convertToDatabaseColumn(CreatedBy attribute) {
			return attribute.id;

		}

		@Override
		public CreatedBy convertToEntityAttribute(Integer dbData) {
			try {
				return CreatedBy.fromId(dbData);
			} catch (EnumConstantNotPresentException ece) {
				// An unknown stored id, e.g. 7, is logged and read as DISCOVERY rather than
				// failing the entity load.
				LOGGER.warn("Enum Not found", ece);
				return DISCOVERY;
			}
		}
	}
}
