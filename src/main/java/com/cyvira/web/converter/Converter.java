/*
 * Contract for converting an object into an existing destination object or into a requested class.
 */
package com.cyvira.web.converter;

public interface Converter {
    /**
     * Returns nothing, so any result must be written into dest.
     */
    void convertToExisting(Object src, Object dest);


    <T> T convert(Object src, Class<T> destClass);
}
