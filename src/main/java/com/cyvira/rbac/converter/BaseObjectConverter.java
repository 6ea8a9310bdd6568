package com.cyvira.rbac.converter;

import com.github.dozermapper.core.Mapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring component whose Mapper is injected through the constructor; subclasses may set it later
 * instead.
 */
@Component
public class BaseObjectConverter
        implements Converter {

    protected Mapper mapper;

    @Autowired
    public BaseObjectConverter(Mapper mapper) {
        super();
        this.mapper = mapper;
    }

    /**
     * Converts source to requested destination class
     *
     * @param source
     *            Source Object
     * @param destination
     *            The expected destination Class.
     * @return Converted Object of the mapping
     */
    @Override
    public <T> T convert(Object source, Class<T> destination) {
        // Delegates directly to the Dozer mapper, so a null mapper here causes a
        // NullPointerException.
        return mapper.map(source, destination);
    }
}
