/*
 * An OData filter node made of one unary operator and one operand node. toString rebuilds the
 * filter text, asking the operand through parenthesize() whether it needs brackets. equals and
 * hashCode compare both operator and operand, recursing through the operand's own equals and
 * hashCode.
 */
package com.cyvira.nbfilter.queryfilter.expression;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.olingo.server.api.uri.queryoption.expression.UnaryOperatorKind;

/**
 * <b>Expression: Unary Operator</b>
 * <p>
 * For one operand and a unary operator ({@link UnaryOperatorKind}), e.g. $filter=not (Name eq 'marketing').
 */
public class UnaryOperatorExpression extends ODataExpression {
    private final UnaryOperatorKind operator;
    private final ODataExpression operand;

    public UnaryOperatorExpression(UnaryOperatorKind operator, ODataExpression operand)
    {
        super(ExpressionKind.UNARY_OPERATOR);
        this.operator = operator;
        this.operand = operand;
    }

    public UnaryOperatorKind getOperator()
    {
        return operator;
    }

    public ODataExpression getOperand()
    {
        return operand;
    }

    /**
     * "not" is followed by a space, "-" is not: "not (a eq 1)", "-5".
     */
    @Override
    public String toString()
    {
        // Starts with the operator's OData spelling as Olingo's UnaryOperatorKind prints it.
        StringBuilder result = new StringBuilder(operator.toString());
        if (operator == UnaryOperatorKind.NOT)
        {
            result.append(" ");
        }
        // The operand decides its own bracketing; member and literal nodes return false. For
        // example, NOT over member "active" prints "not active". A null operand fails here.
        if (operand.parenthesize())
        {
            result.append("(").append(operand.toString()).append(")");
        }
        else
        {
            result.append(operand.toString());
        }
        return result.toString();
    }

    @Override
    public int hashCode()
    {
        // Built from the same two fields that equals compares, so equal nodes get equal hashes;
        // the operand's hash covers its whole subtree.
        return new HashCodeBuilder(17, 31)
                .append(operator)
                .append(operand)
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        // Exact class comparison, so an instance of a subclass never equals an instance of this
        // class.
        if (obj == null || obj.getClass() != this.getClass())
        {
            return false;
        }
        if (obj == this)
        {
            return true;
        }
        final UnaryOperatorExpression other = (UnaryOperatorExpression) obj;
        return new EqualsBuilder()
                .append(this.operator, other.operator)
                .append(this.operand, other.operand)
                .isEquals();
    }
}
