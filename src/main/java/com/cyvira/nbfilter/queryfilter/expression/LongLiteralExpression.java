/*
 * Wraps a Long filter literal, printed through Long.toString in plain decimal, for example -42.
 */
package com.cyvira.nbfilter.queryfilter.expression;

public class LongLiteralExpression extends LiteralExpression<Long> {
    public LongLiteralExpression(Long value)
    {
        super(LiteralExpressionKind.LONG, value);
    }

    @Override
    public String toString()
    {
        return this.value.toString();
    }
}
