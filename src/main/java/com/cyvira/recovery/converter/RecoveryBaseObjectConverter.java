package com.cyvira.recovery.converter;

import com.github.dozermapper.core.Mapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <h1>Convert objects into instances of a destination class</h1>
 * <p>
 * Converter class that maps a source object to the destination class using the Dozer {@link Mapper}.
 */
@Component
public class RecoveryBaseObjectConverter implements Converter {

	protected Mapper mapper;

	@Autowired
	public RecoveryBaseObjectConverter(Mapper mapper) {
		this.mapper = mapper;
	}

	@Override
	public <T> T convert(Object workloadObject, Class<T> jsonApiObject) {
		// Dozer creates a new destination instance and copies matching properties into it; the
		// source object is not changed.
		return mapper.map(workloadObject, jsonApiObject);

	}

}
