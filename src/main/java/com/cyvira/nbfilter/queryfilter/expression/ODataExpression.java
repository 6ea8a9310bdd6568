package com.cyvira.nbfilter.queryfilter.expression;

/**
 * Represents a {@link org.apache.olingo.server.api.uri.queryoption.expression.Expression} in order to provide a {@link #toString()} implementation
 * (see {@link ODataExpressionExpressionVisitor} for the visitor that creates these instances)
 */
public abstract class ODataExpression {
    private ExpressionKind expressionKind;

    public ODataExpression(ExpressionKind expressionKind)
    {
        this.expressionKind = expressionKind;
    }

    public ExpressionKind getExpressionKind()
    {
        return expressionKind;
    }

    protected boolean parenthesize()
    {
        return true;
    }
}
