package com.cyvira.config.retentionlevel.converter;

/**
 * General Converter interface
 */


public interface Converter {

	/**
	 * Converts source object to a new object of the destination class
	 *
	 * @param src:  source object
	 * @param dest: destination object class
	 */
	public <T> T convert(Object src, Class<T> dest);

	/**
	 * Converts source object into an existing destination object
	 *
	 * @param src:  source object
	 * @param dest: destination object
	 */

	public void convertToExisting(Object src, Object dest);
}
