package com.cyvira.accesscontrolclient.checkaccess;

import java.util.List;

/**
 * A WHERE clause with positional (?) placeholders and the values to bind to them, in clause
 * order.
 */
public class ParameterizedSql {

    private String whereClause;

    /**
     * Holds one value per ? in the clause, in the order they appear. The list is kept as passed,
     * not copied.
     */
    private List<Object> parameters;

    public ParameterizedSql(String whereClause, List<Object> parameters) {
        this.whereClause = whereClause;
        this.parameters = parameters;
    }

    public String getWhereClause() {
        return whereClause;
    }

    /**
     * Replacing the clause means replacing the parameters too, or the placeholders and values fall
     * out of step.
     */
    public void setWhereClause(String whereClause) {
        this.whereClause = whereClause;
    }

    public List<Object> getParameters() {
        return parameters;
    }

    public void setParameters(List<Object> parameters) {
        this.parameters = parameters;
    }
}
