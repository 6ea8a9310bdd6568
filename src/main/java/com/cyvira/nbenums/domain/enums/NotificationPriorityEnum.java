/*
 * Gives each notification priority a numeric id for storage and a name that is its JSON form.
 * fromId and fromName resolve either way and throw EnumConstantNotPresentException on a miss. The
 * nested Converter writes the id but refuses UNKNOWN_TYPE. It maps unmatched stored ids to
 * UNKNOWN_TYPE after a warning, so reads tolerate bad data while writes do not.
 */
package com.cyvira.nbenums.domain.enums;

import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import javax.persistence.AttributeConverter;

public enum NotificationPriorityEnum {

	LOW(0, "LOW"),
	MEDIUM(1, "MEDIUM"),
	HIGH(2, "HIGH"),
	/**
	 * Its name differs from the constant identifier, so JSON shows UNRECOGNIZED_VALUE and fromName
	 * needs that text to find it.
	 */
	UNKNOWN_TYPE(-99, "UNRECOGNIZED_VALUE");

	private static final ILogger LOGGER = LoggerFactory.getLogger(NotificationPriorityEnum.class);
	
	private int id;
	private String name;
	
	NotificationPriorityEnum(int id, String name) {
		this.id = id;
		this.name = name;
	}
	
	public int getId() {
		return this.id;
	}

	@JsonValue
	public String getName(){ return this.name; }
	
	public static NotificationPriorityEnum fromId (int id) {
		for (NotificationPriorityEnum pt: NotificationPriorityEnum.values()) {
			if (pt.getId() == id) {
				return pt;
			}
		}
		throw new EnumConstantNotPresentException(NotificationPriorityEnum.class, Integer.toString(id));
	}
	
	public static NotificationPriorityEnum fromName (String name) {
		if (name != null) {
			for (NotificationPriorityEnum pt: NotificationPriorityEnum.values()) {
				if (pt.getName().equals(name)) {
					return pt;
				}
			}
		}
		throw new EnumConstantNotPresentException(NotificationPriorityEnum.class, name);
	}
	
	public static class Converter implements AttributeConverter<NotificationPriorityEnum, Integer> {

		@Override
		public Integer convertToDatabaseColumn(NotificationPriorityEnum attribute) {
			if (attribute.equals(UNKNOWN_TYPE)) {
				throw new EnumConstantNotPresentException(NotificationPriorityEnum.class, attribute.getName());
			}
			return attribute.id;
		}

		@Override
		public NotificationPriorityEnum convertToEntityAttribute(Integer dbData) {
			try {
				// A stored 3 has no constant and comes back as UNKNOWN_TYPE; saving that entity
				// again then throws in convertToDatabaseColumn.
				return NotificationPriorityEnum.fromId(dbData);
			} catch (EnumConstantNotPresentException e) {
				LOGGER.warn("Enum Not found", e);
				return UNKNOWN_TYPE;
			}
		}
		
	}
	
}
