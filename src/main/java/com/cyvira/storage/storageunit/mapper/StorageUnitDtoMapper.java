/*
 * Implements the generic class-conversion Mapper by handing each object to an injected Dozer
 * mapper, with the list form converting element by element.
 */
package com.cyvira.storage.storageunit.mapper;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StorageUnitDtoMapper implements Mapper{

    private com.github.dozermapper.core.Mapper mapper;

    @Autowired
    public StorageUnitDtoMapper(com.github.dozermapper.core.Mapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public <T> T convertClassType(final Object object, Class<T> destinationClass) {
        return mapper.map(object, destinationClass);
    }

    @Override
    public <T> List<T> convertClassTypeList(List<? extends Object> objects, Class<T> destinationClass) {
        // Converts each element in order into a new list; an empty list gives an empty list, and a
        // null list throws NullPointerException.
        return objects.stream()
                      .map(currentObject-> convertClassType(currentObject, destinationClass))
                      .collect(Collectors.toList());
    }
}
