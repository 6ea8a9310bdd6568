package com.cyvira.discovery.repository.exception;

public class ErrorConstants {
	
	/**
	 * Throws so the class cannot be created, even through reflection.
	 */
	private ErrorConstants() {
		throw new IllegalStateException();
	}

	/***** Error message constants *****/

	public static final String NO_RECORDS = "No entry found in repository.";

	/***** Exception message constants; not for translation *****/

	public static final String INVALID_PARAMETER = "Invalid parameter.";
}
