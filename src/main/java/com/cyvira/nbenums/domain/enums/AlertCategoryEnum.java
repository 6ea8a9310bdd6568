/*
 * Alert categories with a stored integer id and a JSON name. The JPA Converter writes the id and
 * reads it back through fromId. An unknown id is logged and read as UNKNOWN_TYPE. Writing
 * UNKNOWN_TYPE is refused, so the sentinel never reaches the database.
 */
package com.cyvira.nbenums.domain.enums;

import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import javax.persistence.AttributeConverter;

public enum AlertCategoryEnum {

	JOB(1, "JOB"),
	KMS(2, "KMS"),
	/**
	 * The sentinel for unrecognised ids; -99 is never written by the Converter.
	 */
	UNKNOWN_TYPE(-99, "UNRECOGNIZED_VALUE");
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(AlertCategoryEnum.class);
	
	private int id;
	private String name;
	
	AlertCategoryEnum(int id, String name) {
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
	 * For example, fromId(2) returns KMS and fromId(3) throws EnumConstantNotPresentException.
	 */
	public static AlertCategoryEnum fromId(int id) {
		for (AlertCategoryEnum pt : AlertCategoryEnum.values()) {
			if (pt.getId() == id) {
				return pt;
			}
		}
		throw new EnumConstantNotPresentException(AlertCategoryEnum.class, Integer.toString(id));
	}

	/**
	 * Null or unmatched names throw, with the input as the exception's constant name.
	 */
	public static AlertCategoryEnum fromName(String name) {
		if (name != null) {
			for (AlertCategoryEnum pt : AlertCategoryEnum.values()) {
				if (pt.getName().equals(name)) {
					return pt;
				}
			}
		}
		throw new EnumConstantNotPresentException(AlertCategoryEnum.class, name);
	}
	
	public static class Converter implements AttributeConverter<AlertCategoryEnum, Integer> {

		@Override
		public Integer convertToDatabaseColumn(AlertCategoryEnum attribute) {
			// A null attribute throws NullPointerException at this equals call.
			if(attribute.equals(UNKNOWN_TYPE))
				throw new EnumConstantNotPresentException(AlertCategoryEnum.class, attribute.getName());
			return attribute.id;
		}

		@Override
		public AlertCategoryEnum convertToEntityAttribute(Integer dbData) {
			try {
				// A null column fails unboxing with NullPointerException, which this catch does
				// not handle.
				return AlertCategoryEnum.fromId(dbData);
			} catch (EnumConstantNotPresentException e) {
				LOGGER.warn("Enum Not found", e);
				return UNKNOWN_TYPE;
			}
		}
	}
	
}
