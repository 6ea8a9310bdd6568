package com.cyvira.nbfilter.queryfilter.sql;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the SQL expression from a binary operation.
 */
public class SqlBinaryExpression extends SqlExpression {

    /**
     * Constructor with where clause and type.
     *
     * @param whereClause the where clause to use
     * @param edmType     the edmType
     */
    public SqlBinaryExpression(String whereClause, NBEdmType edmType) {
        // Starts with a new empty parameter list, so addParameter can be used on the result.
        this(whereClause, new ArrayList<>(), edmType);
    }

    /**
     * Constructor with where clause, parameters and type.
     *
     * @param whereClause the where clause to use
     * @param parameters  the parameters
     * @param edmType     the edmType
     */
    public SqlBinaryExpression(String whereClause, List<Object> parameters, NBEdmType edmType) {
        super(whereClause, parameters, edmType);
    }

    /**
     * Constructor with where clause, parameters and type and relations.
     *
     * @param whereClause the where clause to use
     * @param parameters  the parameters
     * @param edmType     the edmType
     * @param relations   the relations
     */
    public SqlBinaryExpression(String whereClause, List<Object> parameters, NBEdmType edmType, List<String> relations) {
        // The relations list is stored as given, not copied.
        super(whereClause, parameters, edmType, relations);
    }
}
