/*
 * Contract for turning an object into an instance of a requested class.
 */
package com.cyvira.storage.universalshare.converter;

public interface Converter {
    <T> T convert(Object source, Class<T> destination);
}
