package com.cyvira.accesscontrolclient.dto.expression;

/**
 * Leaf node holding a literal Integer value; a null value stands for the null literal.
 */
public class IntegerLiteralExpression extends Expression {

    /**
     * Integer rather than int, so it can hold null, the null literal. It starts as null.
     */
    private Integer value;

    /**
     * Sets expressionType so it matches the INTEGER_LITERAL subtype name used by Jackson.
     */
    public IntegerLiteralExpression() {
        super(ExpressionType.INTEGER_LITERAL);
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }
}
