/*
 * Unchecked exception for invalid telemetry builder types; since it extends RuntimeException it
 * needs no throws clause, and the second constructor keeps the underlying cause.
 */
package com.cyvira.telemetry.builder;

public class InvalidTelemetryBuilderTypeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public InvalidTelemetryBuilderTypeException(String message) {
		super(message);
	}

	public InvalidTelemetryBuilderTypeException(String message, Throwable cause) {
		super(message, cause);
	}
}
