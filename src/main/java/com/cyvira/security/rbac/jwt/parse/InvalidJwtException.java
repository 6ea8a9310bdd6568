/*
 * Checked exception for a JWT that cannot be parsed or verified, optionally wrapping the cause.
 */
package com.cyvira.security.rbac.jwt.parse;

public class InvalidJwtException extends Exception {

	public InvalidJwtException(String msg) {
		super(msg);
	}

	public InvalidJwtException(String msg, Throwable e) {
		super(msg, e);
	}
}
