/*
 * Abstract base of the condition tree, read polymorphically by Jackson. On input, the
 * expressionType property picks the subclass by the names listed below. Because the property is
 * visible, the same value is also stored in the expressionType field. Each subclass passes its
 * matching ExpressionType constant to the constructor, so the tag and the concrete class agree
 * when an object is built in code.
 */
package com.cyvira.accesscontrolclient.dto.expression;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "expressionType", visible = true)
@JsonSubTypes(value = {
        @JsonSubTypes.Type(value = AttributeExpression.class, name = "ATTRIBUTE"),
        @JsonSubTypes.Type(value = BinaryOperatorExpression.class, name = "BINARY_OPERATOR"),
        @JsonSubTypes.Type(value = BooleanLiteralExpression.class, name = "BOOLEAN_LITERAL"),
        @JsonSubTypes.Type(value = IntegerLiteralExpression.class, name = "INTEGER_LITERAL"),
        @JsonSubTypes.Type(value = MethodExpression.class, name = "METHOD"),
        @JsonSubTypes.Type(value = StringLiteralExpression.class, name = "STRING_LITERAL"),
        @JsonSubTypes.Type(value = UnaryOperatorExpression.class, name = "UNARY_OPERATOR")
})
public abstract class Expression {

    private ExpressionType expressionType;

    public Expression() {
    }

    public Expression(ExpressionType expressionType) {
        this.expressionType = expressionType;
    }

    public ExpressionType getExpressionType() {
        return expressionType;
    }

    public void setExpressionType(ExpressionType expressionType) {
        this.expressionType = expressionType;
    }

}
