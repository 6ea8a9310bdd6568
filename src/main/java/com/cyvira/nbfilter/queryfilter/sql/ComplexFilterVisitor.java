package com.cyvira.nbfilter.queryfilter.sql;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.nbfilter.queryfilter.NBExpression;
import com.cyvira.nbfilter.queryfilter.exception.InvalidODataFilterException;

import org.apache.olingo.server.api.uri.UriResourceLambdaVariable;
import org.apache.olingo.server.api.uri.queryoption.expression.Expression;
import org.apache.olingo.server.api.uri.queryoption.expression.ExpressionVisitException;

/**
 * This visitor class provides functions to process filter requests that use complex
 * column expressions.
 */
public class ComplexFilterVisitor extends FilterExpressionVisitor {
    /**
     * Set by visitLambdaReference while the lambda body is visited, and read afterwards by
     * visitLambdaExpression; it holds the sub-query of the last lambda variable seen at the current
     * nesting level.
     */
    private String subQueryPart;

    public ComplexFilterVisitor(SqlExpressionFactory factory) {
        super(factory);
    }


    @Override
    public SqlExpression visitLambdaExpression(String operator, String property, Expression expression)
        throws ExpressionVisitException {
        // Only the "any" lambda operator is handled; "all" and others are rejected before the body
        // is visited.
        if (!"any".equalsIgnoreCase(operator)) {
            throw new InvalidODataFilterException(new LocalizableMessage("nbfilter.error.filter.LambdaUnsupported"));
        }
        // Visiting the body must come first, because it reaches visitLambdaReference, which fills
        // subQueryPart for the string built next.
        String enclosingSubQueryPart = subQueryPart;
        SqlExpression expr = (new NBExpression(expression)).accept(this);
        // Example: "( select  c  from  Item   c where c.x = :p) member of items", which keeps the
        // body's parameters since expr itself is reused.
        String subQuery = "( " + subQueryPart + " where " + expr.getWhereClause() + ") member of " + property;
        subQueryPart = enclosingSubQueryPart;
        expr.setWhereClause(subQuery);

        return expr;

    }

    @Override
    protected SqlExpression visitLambdaReference(UriResourceLambdaVariable resource, String property)
        throws InvalidODataFilterException {
        SqlExpression expression =
            sqlExpressionFactory.createLambdaSubQueryExpression(resource.getType().getName(), resource.getVariableName(),
                property);
        subQueryPart = expression.getSubQueryPart();
        return expression;
    }
}
