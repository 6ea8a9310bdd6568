package com.cyvira.bmr.converter;

/**
 * This interface represent a converter.
 *
 */
public interface Converter {

	/**
	 * This function is used to convert an object to another object by mapping the field values.
	 * @param source Object to convert.
	 * @param destination Target object.
	 * @return Converted object.
	 */
	Object convert(Object source, Class<?> destination);

	/**
	 * This function is used to copy field values from 'source' object into 'destination' object.
	 * @param source Object to copy from.
	 * @param destination Object to copy into.
	 */
	void convertToExisting(Object source, Object destination);
}
