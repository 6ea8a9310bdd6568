package com.cyvira.nbfilter.queryfilter.expression;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * A literal value node; each subclass holds one kind of value ({@link LiteralExpressionKind}) and
 * prints it as OData literal syntax in toString().
 *
 * @param <T> the type of the value
 */
public abstract class LiteralExpression<T> extends ODataExpression {
    private final LiteralExpressionKind literalExpressionKind;
    /**
     * Subclasses print this value in toString. It may be null, which hashCode and equals both
     * accept.
     */
    protected final T value;

    protected LiteralExpression(LiteralExpressionKind literalExpressionKind, T value)
    {
        super(ExpressionKind.LITERAL);
        this.literalExpressionKind = literalExpressionKind;
        this.value = value;
    }

    public LiteralExpressionKind getLiteralExpressionKind()
    {
        return literalExpressionKind;
    }

    public T getValue()
    {
        return value;
    }

    /**
     * A literal is a single token, so a binary operator prints it bare.
     */
    @Override
    protected boolean parenthesize()
    {
        return false;
    }

    @Override
    public int hashCode()
    {
        // Each expression class uses its own odd seed pair. The hash covers the same two fields
        // that equals compares.
        return new HashCodeBuilder(7, 19)
                .append(literalExpressionKind)
                .append(value)
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        // The exact class is compared, so literals of different subclasses are never equal even
        // with the same value, and equals stays symmetric.
        if (obj == null || obj.getClass() != this.getClass())
        {
            return false;
        }
        if (obj == this)
        {
            return true;
        }
        final LiteralExpression<?> other = (LiteralExpression<?>) obj;
        return new EqualsBuilder()
                .append(this.literalExpressionKind, other.literalExpressionKind)
                .append(this.value, other.value)
                .isEquals();
    }
}
