package com.cyvira.config.common;

import javax.validation.constraints.NotNull;

/**
 * An interface to represent a mapper for mapping an element of type I to element of type R.
 * 
 *
 * @param <I> the type of the input object for the map method of the classes implementing
 *            the Mapper interface.
 * @param <R> the type of the result object for the map method of the classes implementing
 *            the Mapper interface.
 */
public interface Mapper<I, R> {
	
	/**
	 * Maps the input element into a result element. Implemented by class implementing
	 * this interface.
	 * 
	 * @param element the input element
	 * @return the mapped to result object
	 */
	public R map(@NotNull I element);
}
