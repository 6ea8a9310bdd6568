package com.cyvira.nbfilter.queryfilter.sql;

import java.util.List;

/**
 * The Class SqlMethodCallExpression.
 * Extends SqlExpression to represent method calls in SQL queries.
 * Handles different SQL method calls with their parameters.
 */
public class SqlMethodCallExpression extends SqlExpression {
	
	/**
	 * Instantiates a new sql method call expression.
	 *
	 * @param whereClause the where clause
	 * @param edmType the EDM type
	 */
	public SqlMethodCallExpression(String whereClause, NBEdmType edmType) {
		// For a where clause that needs no bound parameters.
		super(whereClause, edmType);
	}

	/**
	 * Instantiates a new sql method call expression.
	 *
	 * @param whereClause the where clause
	 * @param params the params
	 * @param edmType the EDM type
	 */
	public SqlMethodCallExpression(String whereClause, List<Object> params, NBEdmType edmType) {
		// The params must follow the order of the placeholders in whereClause. The Sybase regex
		// search builds its list that way.
		super(whereClause, params, edmType);
	}

	/**
	 * Instantiates a new sql method call expression.
	 *
	 * @param whereClause the where clause
	 * @param params the params
	 * @param edmType the EDM type
	 * @param relations the relations
	 */
	public SqlMethodCallExpression(String whereClause, List<Object> params, NBEdmType edmType, List<String> relations) {
		// relations are passed through from the column operand, as the Sybase regex search does.
		super(whereClause, params, edmType, relations);
	}
}
