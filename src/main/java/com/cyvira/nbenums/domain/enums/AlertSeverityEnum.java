/*
 * Alert severities, each with a stored integer id and a JSON name. The JPA Converter persists the
 * id and decodes it through fromId. An unknown stored id is logged and turned into UNKNOWN_TYPE.
 * Writing UNKNOWN_TYPE throws, so the stored ids are always 1, 2 or 3.
 */
package com.cyvira.nbenums.domain.enums;

import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import javax.persistence.AttributeConverter;

public enum AlertSeverityEnum {
	
	INFO(1, "INFO"),
	WARNING(2, "WARNING"),
	ERROR(3, "ERROR"),
	/**
	 * Returned only when decoding an unrecognised id; -99 never reaches storage.
	 */
	UNKNOWN_TYPE(-99, "UNRECOGNIZED_VALUE");
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(AlertSeverityEnum.class);
	
	private int id;
	private String name;
	
	AlertSeverityEnum(int id, String name) {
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
	 * For example, fromId(3) returns ERROR and fromId(0) throws EnumConstantNotPresentException.
	 */
	public static AlertSeverityEnum fromId(int id) {
		for (AlertSeverityEnum pt : AlertSeverityEnum.values()) {
			if (pt.getId() == id) {
				return pt;
			}
		}
		throw new EnumConstantNotPresentException(AlertSeverityEnum.class, Integer.toString(id));
	}

	/**
	 * Null or unmatched names throw, with the input as the exception's constant name.
	 */
	public static AlertSeverityEnum fromName(String name) {
		if (name != null) {
			for (AlertSeverityEnum pt : AlertSeverityEnum.values()) {
				if (pt.getName().equals(name)) {
					return pt;
				}
			}
		}
		throw new EnumConstantNotPresentException(AlertSeverityEnum.class, name);
	}
	
	public static class Converter implements AttributeConverter<AlertSeverityEnum, Integer> {

		@Override
		public Integer convertToDatabaseColumn(AlertSeverityEnum attribute) {
			// A null attribute throws NullPointerException at this equals call.
			if(attribute.equals(UNKNOWN_TYPE))
				throw new EnumConstantNotPresentException(AlertSeverityEnum.class, attribute.getName());
			return attribute.id;
		}

		@Override
		public AlertSeverityEnum convertToEntityAttribute(Integer dbData) {
			try {
				// A null column throws NullPointerException while unboxing, before fromId runs;
				// the catch covers only unknown ids.
				return AlertSeverityEnum.fromId(dbData);
			} catch (EnumConstantNotPresentException e) {
				LOGGER.warn("Enum Not found", e);
				return UNKNOWN_TYPE;
			}
		}
	}
}
