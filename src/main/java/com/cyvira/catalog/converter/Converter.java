package com.cyvira.catalog.converter;

import java.util.List;

/**
 * Abstracts object mapping so callers do not depend on Dozer directly.
 */
public interface Converter {

	/**
	 * Converts an object(source) to another object of different class(destination).
	 * This is a wrapper around Dozer.map function.
	 * @param object source object
	 * @param type destination class
	 * @return destination object
	 */
	public abstract <T> T convertClassType(final Object object, final Class<T> type);

	/**
	 * Converts a list of objects(source) to a list of objects of different class(destination).
	 * This is a wrapper around convertClassType. It just streams through list of elements and convert them to required class type.
	 * @param list source objects
	 * @param type destination class
	 * @return list of destination objects
	 */
	public abstract <T> List<T> convertClassTypeList(List<? extends Object> list, final Class<T> type);

}
