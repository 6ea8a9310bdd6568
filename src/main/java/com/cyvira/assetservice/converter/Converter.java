/*
 * Declares one generic conversion from any source object to an instance of a requested destination
 * class.
 */
package com.cyvira.assetservice.converter;

public interface Converter
{
    <T> T convert(Object source, Class<T> destination);
}
