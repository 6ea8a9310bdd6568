/*
 * Names the key protection key type, with a name used in JSON and an integer code; unlike
 * KMSTypeEnum, an unknown name here throws rather than falling back.
 */
package com.cyvira.security.kms.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.security.exception.InvalidDataExeception;

public enum KPKTypeEnum {
	
	INVALID("INVALID", 0),	
	KPK_LOCAL("KPK_LOCAL", 1);
	
	private String type;
	private Integer value;
	
	KPKTypeEnum(String type, Integer value){
		this.type = type;
		this.value = value;
	}
	
	/**
	 * Matches names case-insensitively; a null or unknown name throws InvalidDataExeception with
	 * code 1289 whose text starts "kmsType: ".
	 */
	@JsonCreator
	public static KPKTypeEnum fromType(String type) {
		for(KPKTypeEnum st : KPKTypeEnum.values()) {
			if(st.type.equalsIgnoreCase(type)) {
				return st;
			}
		}
		
		throw new InvalidDataExeception(1289, "kmsType: " + type);			
	}
	
	/**
	 * Code 0 gives INVALID and 1 gives KPK_LOCAL; anything else, null included, throws.
	 */
	public static KPKTypeEnum fromValue(Integer value) {
		for(KPKTypeEnum st : KPKTypeEnum.values()) {
			if(st.value.equals(value)) {
				return st;
			}
		}
		
		throw new EnumConstantNotPresentException(KPKTypeEnum.class, String.valueOf(value));	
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
		return value;
	}
}
