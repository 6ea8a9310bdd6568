/*
 * Converts an OData filter string into a map of filter values, throwing InvalidInputException on
 * bad input.
 */
package com.cyvira.recovery.odata;

import com.cyvira.recovery.exception.InvalidInputException;

import java.util.Map;

public interface IFilterStrategy {
	public Map<String, Object> odataToMap(String odata) throws InvalidInputException;
}
