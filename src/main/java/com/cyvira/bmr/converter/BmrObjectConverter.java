package com.cyvira.bmr.converter;

import com.github.dozermapper.core.Mapper;
import com.cyvira.bmr.controller.exception.BmrServiceException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * A converter class using dozer.
 * Used to convert an object to another object by mapping the field values.
 *
 */
@Component
public class BmrObjectConverter implements Converter {

    /**
     * The Dozer mapper is supplied by constructor injection.
     */
    private Mapper mapper;

	@Autowired
	public BmrObjectConverter(Mapper mapper) {
		this.mapper = mapper;
	}

    /**
     * This function is used to convert an object to another object by mapping the field values.
     * Uses dozer's mapper.map() for convert.
     *
     * @param source Object to convert.
     * @param destination Target object.
     * @return Converted object.
     * @throws BmrServiceException On failure while converting object.
     */
	@Override
	public Object convert(Object source, Class<?> destination) {
		try {
			// Any mapping failure, checked or unchecked, is rethrown as unchecked
			// BmrServiceException keeping the original message and cause.
			return mapper.map(source, destination);
		} catch (Exception ex) {
			throw new BmrServiceException(ex.getMessage(), ex);
		}
	}

	/**
	 * This function is used to copy field values from 'source' object into 'destination' object.
     *  Uses dozer's mapper.map() for convert.
	 * @param source Object to copy from.
	 * @param destination Object to copy into.
	 * @throws BmrServiceException on failure.
	 */
	@Override
	public void convertToExisting(Object source, Object destination) {
		try {
			// Fields are copied into the given object in place; the same exception wrapping
			// applies.
			mapper.map(source, destination);
		} catch (Exception ex) {
			throw new BmrServiceException(ex.getMessage(), ex);
		}
	}
}
