package com.cyvira.config.hosts.converter;

/**
 * Contract for copying data between objects, either into a fresh instance of a target class or
 * onto an object the caller already holds.
 */
@SuppressWarnings("PMD.AbstractNaming")
public interface Converter {

	/**
	 * Convert the source into specified type class instance.
	 *
	 * @param source      the object that will be converted
	 * @param targetClass the result class
	 * @return the converted instance
	 */
	Object convert(Object source, Class<?> targetClass);

	/**
	 * Convert the source into an existing object.
	 *  @param source the object that will be converted
	 * @param existingDestinationObject the object that will be injected
	 */
	void convertToExisting(Object source, Object existingDestinationObject);
}
