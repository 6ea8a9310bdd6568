/*
 * Implements the conversion contract as a Spring component by handing each object to the injected
 * Dozer mapper. List conversion reuses the single-object path element by element.
 */
package com.cyvira.licensing.converter;

import com.github.dozermapper.core.Mapper;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LicensingObjectConverter implements Converter {

    private Mapper mapper;

    @Autowired
    public LicensingObjectConverter(Mapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public <T> T convert(Object source, Class<T> destination) {

        return mapper.map(source, destination);
    }

    @Override
    public <T> List<T> convertList(List<? extends Object> list, Class<T> destination) {

        // Element order is kept, and an empty list yields an empty list.
        return list.stream().map(currentObject -> this.convert(currentObject, destination))
                .collect(Collectors.<T>toList());
    }

}
