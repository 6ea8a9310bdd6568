/*
 * Maps notification channels to numeric ids for the database and to names used as their JSON
 * value. Lookups by id or name throw EnumConstantNotPresentException on a miss. The nested
 * Converter stores the id of any real constant and rejects UNKNOWN_TYPE. On load it logs a warning
 * and returns UNKNOWN_TYPE for ids it cannot match.
 */
package com.cyvira.nbenums.domain.enums;

import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import javax.persistence.AttributeConverter;

public enum NotificationType {

	EMAIL_FOR_TICKETING_SYSTEM(0, "EMAIL_FOR_TICKETING_SYSTEM"),
	WEB_PUSH(1, "WEB_PUSH"),
	SMS(2, "SMS"),
	EMAIL(3, "EMAIL"),
	/**
	 * Sentinel whose name, UNRECOGNIZED_VALUE, is what fromName must receive to return it.
	 */
	UNKNOWN_TYPE(-99, "UNRECOGNIZED_VALUE");

	private static final ILogger LOGGER = LoggerFactory.getLogger(NotificationType.class);
	
	private int id;
	private String name;
	
	NotificationType(){}
	
	NotificationType(int id, String name) {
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

	public static NotificationType fromId (int id) {
		for (NotificationType nt: NotificationType.values()) {
			if (nt.getId() == id) {
				return nt;
			}
		}
		throw new EnumConstantNotPresentException(NotificationType.class, Integer.toString(id));
	}
	
	/**
	 * Compares the name field case-sensitively; the given names equal the constant identifiers, so
	 * fromName("SMS") returns SMS and fromName("sms") throws.
	 */
	public static NotificationType fromName (String name) {
		if (name != null) {
			for (NotificationType nt: NotificationType.values()) {
				if (nt.getName().equals(name)) {
					return nt;
				}
			}
		}
		throw new EnumConstantNotPresentException(NotificationType.class, name);
	}
	
	public static class Converter implements AttributeConverter<NotificationType, Integer> {

		@Override
		public Integer convertToDatabaseColumn(NotificationType attribute) {
			if (attribute.equals(UNKNOWN_TYPE)) {
				throw new EnumConstantNotPresentException(NotificationType.class, attribute.getName());
			}
			return attribute.id;
		}

		@Override
		public NotificationType convertToEntityAttribute(Integer dbData) {
			try {
				// Ids 4 and above fall through fromId into the catch; a null column value fails
				// unboxing first and is not caught.
				return NotificationType.fromId(dbData);
			} catch (EnumConstantNotPresentException e) {
				LOGGER.warn("Enum Not found", e);
				return UNKNOWN_TYPE;
			}
		}
		
	}
	
}
