package com.cyvira.utilities;

/**
 * Functional interface for converting from a given source object to a given destination object.
 *
 */
public interface Converter {
    /**
     * @param src The source object
     * @param destCls the destination object's {@link Class}
     * @param <T> the destination object's type
     * @return The destination object converted in to destCls, of type T
     */
    public <T> T convert(Object src, Class<T> destCls);
}
