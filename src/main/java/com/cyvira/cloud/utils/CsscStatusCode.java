/*
 * Status codes tied to fixed integers; getCode returns the number, e.g. CS_E_XML gives 11.
 */
package com.cyvira.cloud.utils;

public enum CsscStatusCode {

	CS_E_FAIL(-1), CS_E_OK(0), CS_E_UNKNOWN(1), CS_E_INVALARG(2), CS_E_INVALURI(3), CS_E_XML(11);

	private int code;

	private CsscStatusCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
