package com.cyvira.nbfilter.queryfilter.sql;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Class SqlLiteralExpression.
 * Extends SqlExpression to represent literal values in SQL queries.
 * Handles different types of literals like strings, numbers, dates, etc.
 */
public class SqlLiteralExpression extends SqlExpression {
	
	/** The value. */
	private Object value;
	
	/**
	 * Instantiates a new sql literal expression.
	 *
	 * @param value the value
	 * @param edmType the EDM type
	 */
	public SqlLiteralExpression(Object value, NBEdmType edmType) {
		// The literal is bound to a single "?" placeholder, so the parameter list holds exactly
		// this one value. Arrays.asList gives a fixed-size list.
		this("?", Arrays.asList(value), value, edmType);
	}
	
	/**
	 * Instantiates a new sql literal expression.
	 *
	 * @param whereClause the where clause to represent this expression (with a parameter placeholder at the location of the literal value)
	 * @param value the value
	 * @param edmType the type of this expression
	 */
	public SqlLiteralExpression(String whereClause, Object value, NBEdmType edmType) {
		// Starts with an empty parameter list. The value is kept for getValue but is not bound as
		// a parameter by this constructor.
		this(whereClause, new ArrayList<Object>(), value, edmType);
	}
	
	/**
	 * Instantiates a new sql literal expression.
	 *
	 * @param whereClause the where clause to represent this expression (with a parameter placeholder at the location of the literal value)
	 * @param parameters the parameters for the where clause
	 * @param value the literal value
	 * @param edmType the type of this expression
	 */
	public SqlLiteralExpression(String whereClause, List<Object> parameters, Object value, NBEdmType edmType) {
		// The value must not be null: its runtime class is taken here, so null throws
		// NullPointerException.
		super(whereClause, parameters, edmType, value.getClass());
		this.value = value;
	}
	
	/**
	 * Gets the literal value.
	 *
	 * @return the value
	 */
	public Object getValue() {
		return this.value;
	}
	
	/**
	 * Sets the value to null.
	 */
	public void setNullValue() {
		// Only this field is cleared; the parameters given at construction stay as they were.
		// Callers that call toString on getValue would then fail.
		this.value = null;
	}
}
