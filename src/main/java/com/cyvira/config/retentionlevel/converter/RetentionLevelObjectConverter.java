package com.cyvira.config.retentionlevel.converter;

import com.github.dozermapper.core.Mapper;
import com.cyvira.config.retentionlevel.exception.RetentionLevelServiceException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Converts retention level objects with the Dozer mapper.
 */
@Component
public class RetentionLevelObjectConverter implements Converter {

    private Mapper mapper;

    @Autowired
    public RetentionLevelObjectConverter(Mapper mapper) {
        this.mapper = mapper;
    }

    /**
     * Maps the source object to a new object of the destination class
     *
     * @param source: source object
     * @param dest: destination object class
     * @return the mapped object
     */
    @Override
    public <T> T convert(Object source, Class<T> dest) {
        try {
            // Any mapping failure, including unmapped types or null input, is rethrown as
            // RetentionLevelServiceException with the cause kept.
            return mapper.map(source, dest);
        } catch (Exception e) {
            throw new RetentionLevelServiceException(e.getMessage(), e);
        }
    }

    @Override
    public void convertToExisting(Object source, Object dest) {
        try {
            // Writes onto the passed destination in place, so a failure midway can leave dest
            // partly filled.
            mapper.map(source, dest);
        } catch (Exception e) {
            throw new RetentionLevelServiceException(e.getMessage(), e);
        }
    }
}
