/*
 * Spring component whose convert delegates to the injected Dozer Mapper; the custom converters
 * extend it to share the protected mapper field.
 */
package com.cyvira.storage.universalshare.converter;

import com.github.dozermapper.core.Mapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UShareBaseObjectConverter implements Converter {
    protected Mapper mapper;

    @Autowired
    public UShareBaseObjectConverter(Mapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public <T> T convert(Object source, Class<T> destination) {
        return mapper.map(source, destination);
    }
}
