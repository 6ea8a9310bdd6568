/*
 * Holds one binary node of the filter tree, an operator with left and right subtrees, built by the
 * expression visitors as they walk the Olingo expression. Its toString rebuilds readable filter
 * text, asking each child through parenthesize whether to wrap it, and equals and hashCode compare
 * the operator and both subtrees recursively so whole trees can be compared by value.
 */
package com.cyvira.nbfilter.queryfilter.expression;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.olingo.server.api.uri.queryoption.expression.BinaryOperatorKind;

/**
 * <b>Expression: Binary Operator</b>
 * <p>
 * For two operands and a binary operator ({@link BinaryOperatorKind}), as used within a filter query option.
 * <p>
 * For example: $filter=Name eq 'marketing'
 */
public class BinaryOperatorExpression extends ODataExpression {
    private BinaryOperatorKind operator;
    private ODataExpression left;
    private ODataExpression right;

    public BinaryOperatorExpression(BinaryOperatorKind operator, ODataExpression left, ODataExpression right)
    {
        super(ExpressionKind.BINARY_OPERATOR);
        this.operator = operator;
        this.left = left;
        this.right = right;
    }

    public BinaryOperatorKind getOperator()
    {
        return operator;
    }

    public void setOperator(BinaryOperatorKind operator)
    {
        this.operator = operator;
    }

    public ODataExpression getLeft()
    {
        return left;
    }

    public void setLeft(ODataExpression left)
    {
        this.left = left;
    }

    public ODataExpression getRight()
    {
        return right;
    }

    public void setRight(ODataExpression right)
    {
        this.right = right;
    }

    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();

        // A left child that is itself a binary node keeps the default parenthesize of true, so it
        // prints as (A eq 1) and then the operator; a method call returns false and is appended
        // bare.
        if (left.parenthesize())
        {
            result.append("(");
        }
        result.append(left.toString());
        if (left.parenthesize())
        {
            result.append(") ");
        }
        else
        {
            result.append(" ");
        }

        result.append(operator.toString());

        // The space goes before the opening parenthesis here, mirroring the left side where it
        // follows the closing one, so exactly one space separates each token.
        if (right.parenthesize())
        {
            result.append(" (");
        }
        else
        {
            result.append(" ");
        }
        result.append(right.toString());
        if (right.parenthesize())
        {
            result.append(")");
        }

        return result.toString();
    }

    @Override
    public int hashCode()
    {
        // Uses its own seed pair, different from MethodCallExpression's, and recurses into both
        // subtrees' hashCode.
        return new HashCodeBuilder(5, 17)
                .append(this.operator)
                .append(this.left)
                .append(this.right)
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        // Exact class comparison rather than instanceof keeps a subclass from equalling a plain
        // binary node; the null test comes first so getClass is never called on null.
        if (obj == null || obj.getClass() != this.getClass())
        {
            return false;
        }
        if (obj == this)
        {
            return true;
        }
        else
        {
            final BinaryOperatorExpression other = (BinaryOperatorExpression)obj;
            return new EqualsBuilder()
                    .append(this.operator, other.operator)
                    .append(this.left, other.left)
                    .append(this.right, other.right)
                    .isEquals();
        }
    }
}
