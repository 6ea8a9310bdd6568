/*
 * Immutable pairing of a field path with its error message; BeanValidationError creates one for
 * each reported error.
 */
package com.cyvira.webapp.gateway.bean;

/**
 * 	Aggregate of field and its corresponding error message
 *
 */
public class BeanFieldError {
	
	private final String field;
	
	private final String errorMessage;
	
	public BeanFieldError(String field, String errorMessage) {
		this.errorMessage = errorMessage;
		this.field = field;
	}
	
	public String getField() {
		return field;
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}
	
}
