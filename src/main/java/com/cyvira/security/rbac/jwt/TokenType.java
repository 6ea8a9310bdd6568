/*
 * Maps the codes "0" and "1" to BEARER and CHALLENGE. Other strings yield null, and a null name
 * throws NullPointerException.
 */
package com.cyvira.security.rbac.jwt;

public enum TokenType {
	BEARER,
	CHALLENGE;

	public static TokenType fromName(final String name) {
		switch (name) {
		case "0":
			return TokenType.BEARER;
		case "1":
			return TokenType.CHALLENGE;

		default:
			return null;
		}

	}

}
