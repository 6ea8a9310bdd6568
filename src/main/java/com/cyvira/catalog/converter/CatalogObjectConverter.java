/*
 * Spring component implementing Converter with an injected Dozer mapper. Single objects are mapped
 * straight to the target class, and lists are mapped element by element through that same
 * single-object method.
 */
package com.cyvira.catalog.converter;

import com.github.dozermapper.core.Mapper;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CatalogObjectConverter implements Converter {

	private Mapper mapper;

	@Autowired
	public CatalogObjectConverter(final Mapper mapper) {

		this.mapper = mapper;
	}

	/* (non-Javadoc)
	 * @see com.cyvira.catalog.converter.Converter#convertClassType(java.lang.Object, java.lang.Class)
	 */
	@Override
	public <T> T convertClassType(Object object, final Class<T> type) {
		return mapper.map(object, type);
	}

	/* (non-Javadoc)
	 * @see com.cyvira.catalog.converter.Converter#convertClassTypeList(java.util.List, java.lang.Class)
	 */
	@Override
	public <T> List<T> convertClassTypeList(List<? extends Object> list, final Class<T> type) {
		// Keeps the source list's order and size; a null list throws before any mapping.
		return list.stream().
				map(currentObject -> convertClassType(currentObject, type))
				.collect(Collectors.toList());
	}
}
