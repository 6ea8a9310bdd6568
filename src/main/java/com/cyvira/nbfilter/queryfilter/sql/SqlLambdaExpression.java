package com.cyvira.nbfilter.queryfilter.sql;

import java.util.List;

/**
 * Adds no state of its own; the java type is the edm type's default.
 */
public class SqlLambdaExpression extends SqlExpression {

    /**
     * Constructor to create SQL expression specifically for a lambda sub query.
     *
     * @param whereClause the where clause
     * @param parameters  the parameters
     * @param edmType     the edm type
     */
    public SqlLambdaExpression(String whereClause, List<Object> parameters, NBEdmType edmType) {
        super(whereClause, parameters, edmType);
    }
}
