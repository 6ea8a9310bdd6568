package com.cyvira.accesscontrol.converter;

import com.github.dozermapper.core.Mapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Entity to DTO converter.
 */
@Component
public class DefaultAccessControlConverter implements AccessControlConverter {
    /**
     * Converter bean.
     */
    protected Mapper mapper;


    /**
     * Constructor.
     * @param argMapper mapper bean
     */
    @Autowired
    public DefaultAccessControlConverter(final Mapper argMapper) {
        mapper = argMapper;
    }

    @Override
    public <T> T convert(final Object inputObject , final Class<T> targetClass) {
        // Delegates wholly to the Dozer mapper, so a null mapper here fails on the first
        // conversion.
        return mapper.map(inputObject, targetClass);
    }

}
