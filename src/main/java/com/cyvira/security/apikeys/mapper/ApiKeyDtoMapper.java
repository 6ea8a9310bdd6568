/*
 * Spring component that implements Mapper by passing each conversion to the Dozer mapper injected
 * through its constructor.
 */
package com.cyvira.security.apikeys.mapper;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ApiKeyDtoMapper implements Mapper {

    private com.github.dozermapper.core.Mapper mapper;

    @Autowired
    public ApiKeyDtoMapper(com.github.dozermapper.core.Mapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public <T> T convertClassType(final Object source, final Class<T> destination) {
        return mapper.map(source, destination);
    }

    @Override
    public <T> List<T> convertClassTypeList(final List<? extends Object> list, final Class<T> destination) {
        // Converts each element through convertClassType in stream order, so the result keeps the
        // order and size of the source list; a null list throws NullPointerException.
        return list.stream().map(currentObject -> convertClassType(currentObject, destination)).collect(Collectors.toList());
    }

}
