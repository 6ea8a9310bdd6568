/*
 * Maps each principal kind to a fixed integer code (user 1, user group 2, certificate 3) and
 * resolves a code back to its constant.
 */
package com.cyvira.common.security;

public enum PrincipalType {

	CERTIFICATE(3), USER_GROUP(2), USER(1);

	private Integer principalType;

	PrincipalType(Integer type) {
		principalType = type;
	}

	public static PrincipalType valueOf(Integer type) {
		for (PrincipalType principal : values()) {
			if (principal.principalType.equals(type)) {
				return principal;
			}
		}
		// No constant has a numeric name, so an unmatched code such as 7 ends in the name-based
		// valueOf("7"), which throws IllegalArgumentException.
		return valueOf(Integer.toString(type));
	}

	public Integer getValue() {
		return principalType;
	}
}
