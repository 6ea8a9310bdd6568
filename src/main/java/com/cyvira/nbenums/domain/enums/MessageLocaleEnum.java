/*
 * Ties each message locale to a numeric id for database columns and to a language code that serves
 * as its JSON form through getName. The nested Converter stores the id and, when reading, turns an
 * unmatched id into UNKNOWN_TYPE with a warning. Writing UNKNOWN_TYPE through it is refused with
 * EnumConstantNotPresentException.
 */
package com.cyvira.nbenums.domain.enums;

import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import javax.persistence.AttributeConverter;

public enum MessageLocaleEnum {

	en(0, "en"),
	fr(1, "fr"),
	ja(2, "ja"),
	zh(3, "zh"),
	/**
	 * Fallback for unmatched stored ids; its -99 lies outside the 0 to 3 range of the real
	 * locales.
	 */
	UNKNOWN_TYPE(-99, "UNRECOGNIZED_VALUE");

	private static final ILogger LOGGER = LoggerFactory.getLogger(MessageLocaleEnum.class);
	
	private int id;
	private String name;
	
	MessageLocaleEnum(int id, String name) {
		this.id = id;
		this.name = name;
	}
	
	public int getId() {
		return this.id;
	}

	@JsonValue
	public String getName(){ return this.name; }

	/**
	 * Returns the MessageLocaleEnum instance for the given id.
	 * Throws EnumConstantNotPresentException if no constant has that id.
	 * @param id the numeric id
	 * @return the matching constant
	 */
	public static MessageLocaleEnum fromId (int id) {
		for (MessageLocaleEnum pt: MessageLocaleEnum.values()) {
			if (pt.getId() == id) {
				return pt;
			}
		}
		throw new EnumConstantNotPresentException(MessageLocaleEnum.class, Integer.toString(id));
	}
	
	/**
	 * Matches the code field rather than name(); the two agree for the four locales, and
	 * fromName("UNRECOGNIZED_VALUE") returns UNKNOWN_TYPE.
	 */
	public static MessageLocaleEnum fromName (String name) {
		if (name != null) {
			for (MessageLocaleEnum pt: MessageLocaleEnum.values()) {
				if (pt.getName().equals(name)) {
					return pt;
				}
			}
		}
		throw new EnumConstantNotPresentException(MessageLocaleEnum.class, name);
	}
	
	public static class Converter implements AttributeConverter<MessageLocaleEnum, Integer> {

		@Override
		public Integer convertToDatabaseColumn(MessageLocaleEnum attribute) {
			if (attribute.equals(UNKNOWN_TYPE)) {
				throw new EnumConstantNotPresentException(MessageLocaleEnum.class, attribute.getName());
			}
			return attribute.id;
		}

		@Override
		public MessageLocaleEnum convertToEntityAttribute(Integer dbData) {
			// A stored -99 resolves to UNKNOWN_TYPE directly through fromId, and only ids with no
			// constant take the logged fallback. A null column value fails when unboxed for
			// fromId, and this catch does not handle that.
			try {
				return MessageLocaleEnum.fromId(dbData);
			} catch (EnumConstantNotPresentException e) {
				LOGGER.warn("Enum Not found", e);
				return UNKNOWN_TYPE;
			}
		}
		
	}
}
