/*
 * Gives each notification severity a numeric id for storage and a name serialized as its JSON
 * value. Lookups by id or by name scan values() and throw EnumConstantNotPresentException when
 * nothing matches. The nested Converter writes ids, rejecting UNKNOWN_TYPE. When reading, it turns
 * unmatched ids into UNKNOWN_TYPE with a logged warning, so one bad row does not fail a load.
 */
package com.cyvira.nbenums.domain.enums;

import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import javax.persistence.AttributeConverter;

public enum NotificationSeverityEnum {

	INFO(0, "INFO"),
	DEBUG(1, "DEBUG"),
	WARNING(2, "WARNING"),
	ERROR(3, "ERROR"),
	CRITICAL(4, "CRITICAL"),
	NOTICE(5, "NOTICE"),
	/**
	 * Sentinel with id -99 and name UNRECOGNIZED_VALUE; it exists only to absorb ids the converter
	 * cannot match.
	 */
	UNKNOWN_TYPE(-99, "UNRECOGNIZED_VALUE");

	private static final ILogger LOGGER = LoggerFactory.getLogger(NotificationSeverityEnum.class);
	
	private int id;
	private String name;
	
	NotificationSeverityEnum(int id, String name) {
		this.id = id;
		this.name = name;
	}
	
	public int getId() {
		return this.id;
	}

	@JsonValue
	public String getName(){ return this.name; }

	public static NotificationSeverityEnum fromId (int id) {
		for (NotificationSeverityEnum pt: NotificationSeverityEnum.values()) {
			if (pt.getId() == id) {
				return pt;
			}
		}
		throw new EnumConstantNotPresentException(NotificationSeverityEnum.class, Integer.toString(id));
	}
	
	/**
	 * Matches the name field exactly and case-sensitively, so "warning" throws, and null throws
	 * with null as the constant name.
	 */
	public static NotificationSeverityEnum fromName (String name) {
		if (name != null) {
			for (NotificationSeverityEnum pt: NotificationSeverityEnum.values()) {
				if (pt.getName().equals(name)) {
					return pt;
				}
			}
		}
		throw new EnumConstantNotPresentException(NotificationSeverityEnum.class, name);
	}
	
	public static class Converter implements AttributeConverter<NotificationSeverityEnum, Integer> {

		@Override
		public Integer convertToDatabaseColumn(NotificationSeverityEnum attribute) {
			if (attribute.equals(UNKNOWN_TYPE)) {
				throw new EnumConstantNotPresentException(NotificationSeverityEnum.class, attribute.getName());
			}
			return attribute.id;
		}

		@Override
		public NotificationSeverityEnum convertToEntityAttribute(Integer dbData) {
			try {
				// Ids 6 and above, or any negative id other than -99, land in the catch and come
				// back as UNKNOWN_TYPE.
				return NotificationSeverityEnum.fromId(dbData);
			} catch (EnumConstantNotPresentException e) {
				LOGGER.warn("Enum Not found", e);
				return UNKNOWN_TYPE;
			}
		}
		
	}
	
}
