/*
 * Pairs the integer and string id kinds with codes 1 and 2 and can list those codes.
 */
package com.cyvira.security.rbac.model.at.identification;

import java.util.Arrays;
import java.util.List;

public enum AtIdentificationType {

	INTEGER_ID_TYPE(1),
	
	STRING_ID_TYPE(2);
	
	private int typeCode;
	
	private AtIdentificationType(int  type) {
		typeCode = type;
	}

	public int typeCode() {
		return typeCode;
	}
	
	/**
	 * Builds a new fixed-size list [1, 2] on each call; add or remove on it throws
	 * UnsupportedOperationException.
	 */
	public static List<Integer> intValues() {
		return Arrays.asList(INTEGER_ID_TYPE.typeCode, STRING_ID_TYPE.typeCode);
	}
}
