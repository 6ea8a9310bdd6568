/*
 * Contract for turning any object into an instance of a given class.
 */
package com.cyvira.cloud.converter;

public interface Converter {
	<T> T convertClassType(Object source, Class<T> destination);
}
