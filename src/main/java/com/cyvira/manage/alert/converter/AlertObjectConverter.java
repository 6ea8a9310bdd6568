/*
 * Converts objects for the alert code. convert builds a new instance of the target class with
 * ModelMapper, and convertToExisting copies values into an object the caller already holds with
 * the injected Dozer mapper. Both rethrow any failure as an AlertServiceException that keeps the
 * original as its cause.
 */
package com.cyvira.manage.alert.converter;

import com.github.dozermapper.core.Mapper;
import com.cyvira.manage.alert.exception.AlertServiceException;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AlertObjectConverter implements Converter {
    private Mapper mapper;
    /**
     * Created here rather than injected, so it uses ModelMapper's default configuration.
     */
    private ModelMapper modelMapper = new ModelMapper();

    @Autowired
    public AlertObjectConverter(Mapper mapper) {
	this.mapper = mapper;
    }

    @Override
    public <T> T convert(Object source, Class<T> destination) {
	try {
	    return modelMapper.map(source, destination);
	} catch (Exception e) {
	    throw new AlertServiceException(e.getMessage(), e);
	}
    }

    @Override
    public void convertToExisting(Object source, Object destination) {
	try {
	    mapper.map(source, destination);
	} catch (Exception e) {
	    throw new AlertServiceException(e.getMessage(), e);
	}
    }
}
