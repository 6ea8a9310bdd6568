/*
 * Implements the converter contract by handing both operations to an injected Dozer mapper and
 * rethrowing any mapping failure as a configuration service exception built from the original
 * message.
 */
package com.cyvira.config.smtp.converter;

import com.github.dozermapper.core.Mapper;
import com.cyvira.config.exception.SMTPConfigurationServiceException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SMTPObjectConverter implements Converter {
    private Mapper mapper;

    /**
     * @param mapper the mapper used for conversions
     */
    @Autowired
    public SMTPObjectConverter(Mapper mapper) {
        this.mapper = mapper;
    }

    /** {@inheritDoc} */
    @Override
    public Object convert(Object source, Class<?> destinationType) {
        // Any exception from the mapper, checked or unchecked, is replaced here, so callers see
        // one exception type; only its message is passed on.
        try{
            return mapper.map(source, destinationType);
        }catch(Exception e){
            throw new SMTPConfigurationServiceException(e.getMessage());
        }
    }

    /** {@inheritDoc} */
    @Override
    public void convertToExisting(Object source, Object destinationObject) {
        try{
            mapper.map(source, destinationObject);
        }catch(Exception e){
            throw new SMTPConfigurationServiceException(e.getMessage());
        }
    }
}
