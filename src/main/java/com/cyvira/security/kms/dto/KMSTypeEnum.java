/*
 * Maps key management service types between their names, their integer codes and JSON, where each
 * is written and read as its name.
 */
package com.cyvira.security.kms.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum KMSTypeEnum {

	NBKMS("NBKMS", 1),
	KMIP("KMIP", 2),
	
	UNKNOWN_TYPE("UNKNOWN_TYPE", -99);

	private String type;
	private Integer value;

	private KMSTypeEnum(String type, Integer value) {
		this.type = type;
		this.value = value;
	}

	@JsonCreator(mode = JsonCreator.Mode.DELEGATING)
	public static KMSTypeEnum fromType(String type) {
		for (KMSTypeEnum st : KMSTypeEnum.values()) {
			if (st.type.equalsIgnoreCase(type)) {
				return st;
			}
		}
		return UNKNOWN_TYPE;
	}

	/**
	 * Codes 1 and 2 give NBKMS and KMIP, -99 gives UNKNOWN_TYPE; any other or null code throws
	 * EnumConstantNotPresentException.
	 */
	public static KMSTypeEnum fromValue(Integer value) {
		for (KMSTypeEnum st : KMSTypeEnum.values()) {
			if (st.value.equals(value)) {
				return st;
			}
		}
		throw new EnumConstantNotPresentException(KMSTypeEnum.class, String.valueOf(value));
	}

	@JsonValue
	public String value() {
		return this.type;
	}

	@Override
	public String toString() {
		return this.type;
	}

	public Integer getValue() {
		return this.value;
	}
}
