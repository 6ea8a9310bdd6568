/*
 * Wraps a Boolean filter literal and prints it as true or false through Boolean.toString.
 */
package com.cyvira.nbfilter.queryfilter.expression;

public class BooleanLiteralExpression extends LiteralExpression<Boolean> {
    public BooleanLiteralExpression(Boolean value)
    {
        super(LiteralExpressionKind.BOOLEAN, value);
    }
    @Override
    public String toString()
    {
        return this.value.toString();
    }
}
