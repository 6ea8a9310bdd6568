package com.cyvira.webui.exception;

/**
 * A web UI request that cannot be served as sent; answered with 400 and code 8961.
 */
public class BadRequestException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so it can leave controller code without being declared.
	 */
	public BadRequestException(String msg) {
		super(msg);
	}
}
