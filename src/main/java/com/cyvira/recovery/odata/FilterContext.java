/*
 * Holds an IFilterStrategy and delegates filter to its odataToMap; setFilterStrategy swaps it, and
 * with a null strategy filter throws NullPointerException.
 */
package com.cyvira.recovery.odata;

import com.cyvira.recovery.exception.InvalidInputException;

import java.util.Map;

public class FilterContext {
	private IFilterStrategy filterStrategy;
	
	public FilterContext(IFilterStrategy filterStrategy) {
		this.filterStrategy = filterStrategy;
	}

	public void setFilterStrategy(IFilterStrategy filterStrategy) {
		this.filterStrategy = filterStrategy;
	}
	
	public Map<String, Object> filter(String odata) throws InvalidInputException {
		return filterStrategy.odataToMap(odata);
	}
}
