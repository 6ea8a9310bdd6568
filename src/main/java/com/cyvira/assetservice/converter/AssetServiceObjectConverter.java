/*
 * Implements Converter by handing every conversion to the Dozer Mapper that Spring injects. The
 * caller gets an instance of the destination class filled from the source object's properties.
 */
package com.cyvira.assetservice.converter;

import com.github.dozermapper.core.Mapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AssetServiceObjectConverter implements Converter
{
    private Mapper mapper;

    @Autowired
    public AssetServiceObjectConverter(Mapper mapper)
    {
        this.mapper = mapper;
    }

    @Override
    public <T> T convert(Object source, Class<T> destination)
    {
        return mapper.map(source, destination);
    }
}
