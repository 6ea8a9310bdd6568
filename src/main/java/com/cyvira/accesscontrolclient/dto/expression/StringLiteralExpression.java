package com.cyvira.accesscontrolclient.dto.expression;

/**
 * Leaf node holding a literal String value; a null value stands for the null literal.
 */
public class StringLiteralExpression extends Expression {

    /**
     * Starts null, which stands for the null literal, until a value is set.
     */
    private String value;

    /**
     * Sets expressionType so it matches the STRING_LITERAL subtype name used by Jackson.
     */
    public StringLiteralExpression() {
        super(ExpressionType.STRING_LITERAL);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
