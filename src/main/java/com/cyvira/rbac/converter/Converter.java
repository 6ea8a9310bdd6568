package com.cyvira.rbac.converter;

/**
 * Conversion contract between two object types, keyed by the wanted destination class.
 */
public interface Converter {

    /**
     * Converts source to requested destClass
     * 
     * @param source
     *            Source Object
     * @param destClass
     *            The expected destination Class.
     * @return Converted Object of the mapping
     */
    public <T> T convert(Object source, Class<T> destClass);
}
