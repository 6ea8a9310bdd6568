/*
 * Maps an object into a new instance of a class or into an existing object.
 */
package com.cyvira.manage.alert.converter;

public interface Converter {
    <T> T convert(Object source, Class<T> destination);

    void convertToExisting(Object source, Object destination);
}
