/*
 * Lists the supported AES key sizes, each with its JSON name, bit length and an index from 1 to 3
 * returned by getNbkmsEncryptvalue.
 */
package com.cyvira.security.kms.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.security.exception.InvalidDataExeception;

public enum KeyEncryptAlgoEnum {

	AES128("AES128", 128, 1),
	AES192("AES192", 192, 2),
	AES256("AES256", 256, 3);


	private String type;
	private Integer length;
	private Integer index;
	
	private KeyEncryptAlgoEnum(String type, Integer len, Integer idx) {
		this.type = type;
        this.length = len;
        this.index = idx;
	}

	/**
	 * Case-insensitive on the name; a null or unknown value throws InvalidDataExeception with code
	 * 1297 and the AlgoInvalid message carrying that value.
	 */
	@JsonCreator(mode = JsonCreator.Mode.DELEGATING)
	public static KeyEncryptAlgoEnum fromType(@JsonProperty("algorithm")String e_algo) {
        for (KeyEncryptAlgoEnum st : KeyEncryptAlgoEnum.values()) {
        	if (st.value().equalsIgnoreCase(e_algo)) {
        		return st;
        	}
        }

        throw new InvalidDataExeception(1297, new LocalizableMessage("security.error.kms.key.AlgoInvalid", new String[]{e_algo}));			
	}
	
	@JsonValue
	public String value() {
		return this.type;
	}
	
	@Override
	public String toString() {
		return this.type;
	}

	/**
	 * Returns the bit length, for example 192 for AES192, not the index.
	 */
	public Integer getValue() {
		return this.length;
	}
	
	/**
	 * Returns the index, for example 3 for AES256; a null argument matches no constant and yields
	 * null.
	 */
	public static Integer getNbkmsEncryptvalue(KeyEncryptAlgoEnum st) {
        for (KeyEncryptAlgoEnum e : KeyEncryptAlgoEnum.values()) {
        	if (e == st) {
        		return e.index;
        	}
        }

        return null;
	}
}
