package com.cyvira.accesscontrolclient.dto.expression;

/**
 * Leaf node holding a literal Boolean value; a null value stands for the null literal.
 */
public class BooleanLiteralExpression extends Expression {

    private Boolean value;

    /**
     * Sets expressionType so it matches the BOOLEAN_LITERAL subtype name used by Jackson.
     */
    public BooleanLiteralExpression() {
        super(ExpressionType.BOOLEAN_LITERAL);
    }

    /**
     * For building an expression in code. Jackson uses the no-argument form, which leaves the
     * value null until it is set.
     */
    public BooleanLiteralExpression(Boolean value) {
        super(ExpressionType.BOOLEAN_LITERAL);
        this.value = value;
    }

    public Boolean getValue() {
        return value;
    }

    public void setValue(Boolean value) {
        this.value = value;
    }
}
