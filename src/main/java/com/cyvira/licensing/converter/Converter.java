/*
 * Converts an object, or each list element, into a destination class.
 */
package com.cyvira.licensing.converter;

import java.util.List;

public interface Converter {

	<T> T convert(Object source, Class<T> destination);

	<T> List<T> convertList(List<? extends Object> list, Class<T> destination);

}
