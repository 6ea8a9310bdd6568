package com.cyvira.accesscontrol.converter;

/**
 * Converter between different objects.
 */
public interface AccessControlConverter {
    /**
     * Converts a given object into a different object.
     * @param <T> Target class type.
     * @param inputObject an object to convert can't be null.
     * @param targetClass target class can't be null.
     * @return instance of target class.
     */
    <T> T convert(Object inputObject , Class<T> targetClass);
}
