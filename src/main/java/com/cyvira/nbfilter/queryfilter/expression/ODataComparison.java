package com.cyvira.nbfilter.queryfilter.expression;

import org.apache.commons.lang3.Validate;

/**
 * Represents a comparison defined by an odata expression.  The supported expression types are supplied in the {@link ExpressionConstants} interface.
 * A comparison is either a {@link ODataExpression} of type {@link ExpressionKind#BINARY_OPERATOR} or a {@link ODataExpression} of type
 * {@link ExpressionKind#METHOD_CALL}.  Its comparator is the odata operator or method name (e.g. if the binary expression is {PERIODIC_FREQ eq 21} then its
 * comparator is just {eq}).
 */
public class ODataComparison {

    private ODataExpression expression;
    private String comparator;
    private String member;
    private Object literal;

    public ODataComparison(BinaryOperatorExpression expression)
    {
        // Validate failures throw IllegalArgumentException, not one of the filter exceptions.
        Validate.isTrue(ExpressionConstants.COMPARISON_OPERATORS.contains(expression.getOperator()),
                "Operator %s is not a comparison operator", expression.getOperator().toString());
        // The member must be on the left; 'x' eq Name is rejected even though it means the same
        // thing.
        Validate.isInstanceOf(MemberExpression.class, expression.getLeft(),
                "LHS must be a member");
        Validate.isInstanceOf(LiteralExpression.class, expression.getRight(),
                "RHS must be a literal");

        MemberExpression memberExpression = (MemberExpression) expression.getLeft();
        // Raw type because the literal's value type varies with its kind.
        @SuppressWarnings("unchecked") LiteralExpression literalExpression = (LiteralExpression) expression.getRight();

        this.expression = expression;
        this.member = memberExpression.getMember();
        // Keeps the unwrapped value, e.g. a Long 21 for PERIODIC_FREQ eq 21.
        this.literal = literalExpression.getValue();
        this.comparator = expression.getOperator().toString();
    }

    public ODataComparison(MethodCallExpression expression)
    {
        Validate.isTrue(ExpressionConstants.COMPARISON_METHODS.contains(expression.getMethod()),
                "Method %s is not a comparison method", expression.getMethod().toString());
        // The size is checked before the casts, so get(1) below cannot go out of range.
        Validate.isTrue(expression.getParameters().size() == 2,
                "Method must have exactly 2 parameters");
        Validate.isInstanceOf(MemberExpression.class, expression.getParameters().get(0),
                "First parameter must be a member");
        Validate.isInstanceOf(LiteralExpression.class, expression.getParameters().get(1),
                "Second parameter must be a literal");

        MemberExpression memberExpression = (MemberExpression) expression.getParameters().get(0);
        @SuppressWarnings("unchecked") LiteralExpression literalExpression = (LiteralExpression) expression.getParameters().get(1);

        this.expression = expression;
        this.member = memberExpression.getMember();
        this.literal = literalExpression.getValue();
        // The method name becomes the comparator, so binary and method comparisons are read
        // through one accessor.
        this.comparator = expression.getMethod().toString();
    }

    /**
     * Returns the odata comparator (or the odata method) such as {le} or {startswith}
     */
    public String getComparator()
    {
        return comparator;
    }

    /**
     * Returns the member name
     */
    public String getMember()
    {
        return member;
    }

    /**
     * Returns the literal value
     */
    public Object getLiteral(){return literal; }

    /**
     * Returns the original {@link ODataExpression} that was used to generate this {@link ODataComparison}
     */
    public ODataExpression getExpression()
    {
        return expression;
    }

    @Override
    public int hashCode()
    {
        // Hash and equality depend only on the wrapped expression; member, literal and comparator
        // are all derived from it.
        return 13 * expression.hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        // There is no identity shortcut here, unlike the expression classes; the result is
        // unchanged because expression.equals handles that case.
        if ( obj == null || obj.getClass() != this.getClass() )
        {
            return false;
        }
        else
        {
            final ODataComparison other = (ODataComparison)obj;
            return expression.equals(other.expression);
        }
    }
}
