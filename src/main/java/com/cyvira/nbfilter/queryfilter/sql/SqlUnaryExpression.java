package com.cyvira.nbfilter.queryfilter.sql;

import java.util.List;

/**
 * The Class SqlUnaryExpression.
 * Extends SqlExpression to represent unary operations in SQL queries.
 * Handles operations like NOT, -, etc.
 */
public class SqlUnaryExpression extends SqlExpression {

	/**
	 * Instantiates a new sql unary expression.
	 *
	 * @param whereClause the where clause
	 * @param parameters the parameters
	 * @param edmType the EDM type
	 */
	public SqlUnaryExpression(String whereClause, List<Object> parameters, NBEdmType edmType) {		
		// For an operand that brings no relations.
		super(whereClause, parameters, edmType);
	}
	
	/**
	 * Instantiates a new sql unary expression.
	 *
	 * @param whereClause the where clause
	 * @param parameters the parameters
	 * @param edmType the EDM type
	 * @param relations the relations
	 */
	public SqlUnaryExpression(String whereClause, List<Object> parameters, NBEdmType edmType, List<String> relations) {		
		// Keeps the operand's relations with the new where clause.
		super(whereClause, parameters, edmType, relations);
	}
}
