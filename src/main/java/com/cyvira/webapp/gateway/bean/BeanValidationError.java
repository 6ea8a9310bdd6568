/*
 * Collects field errors in the order they are added, keeping duplicates.
 */
package com.cyvira.webapp.gateway.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 	Collection of all field errors.
 *
 */
public class BeanValidationError {
	
	private final List<BeanFieldError> fieldErrorList = new ArrayList<BeanFieldError>();
		
	public void addFieldError(String path, String message) {
		BeanFieldError error = new BeanFieldError(path, message);
		fieldErrorList.add(error);
	}
	
	/**
	 * Returns the live list, so changes made by callers alter this collection.
	 */
	public List<BeanFieldError> getFieldErrorList() {
		return fieldErrorList;
	}
	
}
