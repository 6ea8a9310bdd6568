package com.cyvira.webui.exception;

/**
 * If the searched entity doesn't exist, then
 * this exception is thrown. It's meant to be
 * used consistently at all the places an entity
 * is searched and is not returned.
 */
public class NoEntityFoundException extends RuntimeException {

	private static final long serialVersionUID = -7875725343963418392L;

	/**
	 * Constructs with a message
	 * @param msg
	 */
	public NoEntityFoundException(String msg) {
		// The message is all the NOT_FOUND handler exposes; it goes into the response's "cause"
		// entry.
		super(msg);
	}

	/**
	 * Constructs with the message and the cause
	 * @param msg
	 * @param cause
	 */
	public NoEntityFoundException(String msg, Throwable cause) {
		// The cause is kept for logging only and is not copied into the response.
		super(msg, cause);
	}
}
