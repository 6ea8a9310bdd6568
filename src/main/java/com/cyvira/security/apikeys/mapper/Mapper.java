/*
 * Contract for converting one object, or a list of objects, into a given destination class.
 */
package com.cyvira.security.apikeys.mapper;

import java.util.List;

public interface Mapper {
    public <T> T convertClassType(Object source, Class<T> destination);

    public <T> List<T> convertClassTypeList(List<? extends Object> source, Class<T> destination);
}
