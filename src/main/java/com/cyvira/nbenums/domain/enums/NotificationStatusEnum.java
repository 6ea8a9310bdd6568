/*
 * Maps notification delivery outcomes to numeric ids for storage and to names that Jackson uses as
 * their JSON value. fromId and fromName throw EnumConstantNotPresentException on a miss. The
 * nested Converter writes the id of any real constant, throws for UNKNOWN_TYPE, and on reading
 * replaces an unmatched id with UNKNOWN_TYPE after logging a warning.
 */
package com.cyvira.nbenums.domain.enums;

import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import javax.persistence.AttributeConverter;

public enum NotificationStatusEnum {

	SUCCESS(0, "SUCCESS"),
	FAILED(1, "FAILED"),
	UNATTEMPTED(2, "UNATTEMPTED"),
	/**
	 * Read-side fallback only: because the converter refuses to write it, -99 reaches a column
	 * only if written by some other path.
	 */
	UNKNOWN_TYPE(-99, "UNRECOGNIZED_VALUE");

	private static final ILogger LOGGER = LoggerFactory.getLogger(NotificationStatusEnum.class);
	
	private int id;
	private String name;
	
	NotificationStatusEnum(){}
	
	NotificationStatusEnum(int id, String name) {
		this.id = id;
		this.name = name;
	}
	
	public int getId() {
		return id;
	}

	@JsonValue
	public String getName(){
		return name;
	}
	
	/**
	 * Linear scan over the four constants: fromId(2) returns UNATTEMPTED, while fromId(7) throws.
	 */
	public static NotificationStatusEnum fromId (int id) {
		for (NotificationStatusEnum ns: NotificationStatusEnum.values()) {
			if (ns.getId() == id) {
				return ns;
			}
		}
		throw new EnumConstantNotPresentException(NotificationStatusEnum.class, Integer.toString(id));
	}
	
	public static NotificationStatusEnum fromName (String name) {
		if (name != null) {
			for (NotificationStatusEnum ns: NotificationStatusEnum.values()) {
				if (ns.getName().equals(name)) {
					return ns;
				}
			}
		}
		throw new EnumConstantNotPresentException(NotificationStatusEnum.class, name);
	}

	public static class Converter implements AttributeConverter<NotificationStatusEnum, Integer> {

		@Override
		public Integer convertToDatabaseColumn(NotificationStatusEnum attribute) {
			// Throws before the id is read, so an entity that was loaded with an unknown status
			// cannot be saved without first being given a real one.
			if (attribute.equals(UNKNOWN_TYPE)) {
				throw new EnumConstantNotPresentException(NotificationStatusEnum.class, attribute.getName());
			}
			return attribute.id;
		}

		@Override
		public NotificationStatusEnum convertToEntityAttribute(Integer dbData) {
			try {
				return NotificationStatusEnum.fromId(dbData);
			} catch (EnumConstantNotPresentException e) {
				LOGGER.warn("Enum Not found", e);
				return UNKNOWN_TYPE;
			}
		}

	}
	
}
