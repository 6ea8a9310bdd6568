/*
 * Maps key states between a string form used in JSON and an integer code, and rejects unknown
 * input in either direction with an exception.
 */
package com.cyvira.security.kms.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.security.exception.InvalidDataExeception;

public enum KeyStateEnum {

	/**
	 * The codes are not contiguous: ACTIVE is 1 and PRELIVE is 4, so fromValue(2) throws.
	 */
	ACTIVE("ACTIVE", 1), PRELIVE("PRELIVE", 4);

	/**
	 * The enum value
	 */
	private String type;
	private Integer value;

	private KeyStateEnum(final String type, Integer value) {
		this.type = type;
		this.value = value;
	}

	/**
	 * Can be used to convert from String to enumeration instance.
	 */
	@JsonCreator(mode = JsonCreator.Mode.DELEGATING)
	public static KeyStateEnum fromType(String type) {
		for (KeyStateEnum st : KeyStateEnum.values()) {
			// Matching ignores case, so "prelive" yields PRELIVE; a null type matches nothing and
			// reaches the throw with error code 1297.
			if (st.type.equalsIgnoreCase(type)) {
				return st;
			}
		}
		throw new InvalidDataExeception(1297,
				new LocalizableMessage("security.error.kms.key.StateInvalid", new String[] { type }));
	}

	public static KeyStateEnum fromValue(Integer value) {
		for (KeyStateEnum st : KeyStateEnum.values()) {
			if (st.value.equals(value)) {
				return st;
			}
		}
		throw new EnumConstantNotPresentException(KeyStateEnum.class, String.valueOf(value));
	}

	/**
	 * Serialises as the type string, the same form fromType accepts when reading.
	 */
	@JsonValue
	public String value() {
		return this.type;
	}

	@Override
	public String toString() {
		return this.type;
	}

	public Integer getValue() {
		return value;
	}
}
