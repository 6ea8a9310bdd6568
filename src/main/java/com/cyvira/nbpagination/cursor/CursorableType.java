/*
 * Registers the sortable fields of a row type by property name and answers lookups about each
 * field's accessor, value class and nullable or unique flags. Every lookup goes through
 * getSortableField, so an unknown property always raises IllegalArgumentException.
 */
package com.cyvira.nbpagination.cursor;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class CursorableType<T> {
	private Map<String, SortableField<T, ?>> fieldMap;
	private String defaultUniqueProperty;

	public CursorableType(List<SortableField<T, ?>> sortableFields, String defaultUniqueProperty) {
		// Collectors.toMap throws IllegalStateException on duplicate keys, so each field must have
		// a distinct property name.
		this.fieldMap = sortableFields.stream().collect(Collectors.toMap(f -> f.getProperty(), f -> f));
		this.defaultUniqueProperty = defaultUniqueProperty;
	}

	public SortableField<T, ?> getSortableField(String property) {
		SortableField<T, ?> field = fieldMap.get(property);
		if (field == null)
			throw new IllegalArgumentException(property + " is not a sortable field");
		return field;
	}

	public Function<T, ?> getAccessor(String property) {
		return getSortableField(property).getAccessor();
	}

	public Class<?> getType(String property) {
		return getSortableField(property).getType();
	}

	public boolean isNullable(String property) {
		return getSortableField(property).isNullable();
	}

	public boolean isUnique(String property) {
		return getSortableField(property).isUnique();
	}

	/**
	 * Returned as given; the constructor does not check that it names a registered field.
	 */
	public String getDefaultUniqueProperty() {
		return defaultUniqueProperty;
	}
}
