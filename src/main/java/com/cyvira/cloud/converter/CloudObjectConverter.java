/*
 * Spring component that implements Converter by passing each conversion to the injected Dozer
 * mapper, which builds a new object of the requested class from the source's fields.
 */
package com.cyvira.cloud.converter;

import com.github.dozermapper.core.Mapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CloudObjectConverter implements Converter {
	private Mapper mapper;

	@Autowired
	public CloudObjectConverter(Mapper mapper) {
		this.mapper = mapper;
	}

	@Override
	public <T> T convertClassType(Object source, Class<T> destination) {
		return mapper.map(source, destination);
	}

}
