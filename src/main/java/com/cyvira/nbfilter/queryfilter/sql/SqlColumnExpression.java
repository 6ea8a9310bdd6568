package com.cyvira.nbfilter.queryfilter.sql;

import java.util.List;

/**
 * Represents the SQL expression from query parameters with property name and optionally a javatype and relations.
 */
public class SqlColumnExpression extends SqlExpression {

    /**
     * Constructor with given parameters.
     *
     * @param column   the column expression
     * @param edmType  the edm type
     * @param javaType the javatype that the column expression relates to
     */
    public SqlColumnExpression(String column, NBEdmType edmType, Class<?> javaType) {
        // No parameters, relations or subquery; the parameter list starts empty.
        super(column, edmType, javaType);
    }

    /**
     * Constructor with a subquery part.
     *
     * @param column       the column expression
     * @param edmType      the edm type
     * @param javaType     the javatype that the column expression has the underlying datatype of
     * @param subQueryPart the subquery part
     */
    public SqlColumnExpression(String column, NBEdmType edmType, Class<?> javaType, String subQueryPart) {
        // The only subclass constructor that sets a subquery part.
        super(column, edmType, javaType, subQueryPart);
    }

    /**
     * Constructor with relations.
     *
     * @param column   the column expression
     * @param edmType  the edm type
     * @param javaType the javatype whose underlying datatype this column expression has
     * @param relations   the relations
     */
    public SqlColumnExpression(String column, NBEdmType edmType, Class<?> javaType, List<String> relations) {
        // The relations list is stored as given, not copied.
        super(column, edmType, javaType, relations);
    }

    /**
     * Constructor with just the name and relations.
     *
     * @param member the name of the member
     * @param relations the relations
     */
    public SqlColumnExpression(String member, List<String> relations) {
        // With this constructor the edm type and java type stay null, so getEdmType returns null.
        super(member, relations);
    }
}
