/*
 * Delegates object mapping to the injected Dozer Mapper. convert builds a new instance of the
 * destination class, while convertToExisting copies mapped fields into an object the caller
 * already holds and returns nothing.
 */
package com.cyvira.assetdb.converter;

import com.github.dozermapper.core.Mapper;
import com.cyvira.web.converter.Converter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Concrete implementation of {@link Converter}.
 */
@Component
public class AssetBaseObjectConverter implements Converter
{
    private Mapper mapper;

    @Autowired
    public AssetBaseObjectConverter(Mapper mapper)
    {
        this.mapper = mapper;
    }

    @Override
    public <T> T convert(Object source, Class<T> destination)
    {
        return mapper.map(source, destination);
    }

    public void convertToExisting(Object source, Object destination)
    {
        mapper.map(source, destination);
    }
}
