/*
 * Describes one sortable column: its property name, a function that reads the column's value from
 * a T, the value class, and whether the column can hold null or is unique.
 */
package com.cyvira.nbpagination.cursor;

import java.util.function.Function;

public class SortableField<T, R> {
	private String property;
	private Function<T, R> accessor;
	private Class<R> type;
	private boolean nullable;
	private boolean unique;

	public SortableField(String property, Function<T, R> accessor, Class<R> type) {
		// Defaults to not nullable and not unique.
		this(property, accessor, type, false, false);
	}

	public SortableField(String property, Function<T, R> accessor, Class<R> type, boolean nullable) {
		this(property, accessor, type, nullable, false);
	}

	public SortableField(String property, Function<T, R> accessor, Class<R> type, boolean nullable, boolean unique) {
		this.property = property;
		this.accessor = accessor;
		this.type = type;
		this.nullable = nullable;
		this.unique = unique;
	}

	public String getProperty() {
		return property;
	}

	public Function<T, R> getAccessor() {
		return accessor;
	}

	public Class<R> getType() {
		return type;
	}

	/**
	 * CursorQueryUtil checks this flag to add an "IS NULL" alternative to "<" cursor comparisons.
	 */
	public boolean isNullable() {
		return nullable;
	}
	
	public boolean isUnique() {
		return unique;
	}


}
