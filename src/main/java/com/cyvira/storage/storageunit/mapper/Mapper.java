package com.cyvira.storage.storageunit.mapper;

import java.util.List;

/**
 * A generic type conversion contract, which is separate from the typed Mapper used elsewhere in
 * this package tree.
 */
public interface Mapper {
	/**
	 * Perform conversion for given class types
	 *
	 * @param object
	 *            : object to be converted to destination class type
	 * @param destinationClass
	 *            : destination class type
	 * @param <T>
	 *            : result type
	 * @return Converted object
	 */
	<T> T convertClassType(Object object, Class<T> destinationClass);

	/**
	 * Perform conversion for given class types
	 *
	 * @param objects
	 *            : List of objects to be converted to destination class type
	 * @param destinationClass
	 *            : destination class type
	 * @param <T>
	 *            : result type
	 * @return Converted list
	 */
	<T> List<T> convertClassTypeList(List<? extends Object> objects, Class<T> destinationClass);
}
