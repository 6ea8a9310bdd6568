package com.cyvira.webui.exception;

/**
 * What a web UI request would create already exists; answered with 409 and code 226.
 */
public class EntityAlreadyExistsException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so service code can throw it without declaring it.
	 */
	public EntityAlreadyExistsException(String msg) {
		super(msg);
	}
}
