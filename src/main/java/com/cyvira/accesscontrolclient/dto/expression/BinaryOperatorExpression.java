/*
 * Expression node that joins two subexpressions with an operator. The operator and both sides are
 * required, and @Valid makes validation recurse into each side, so a whole nested tree is checked
 * from its root.
 */
package com.cyvira.accesscontrolclient.dto.expression;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

public class BinaryOperatorExpression extends Expression {

    @NotNull
    private BinaryOperatorType binaryOperatorType;

    @NotNull
    @Valid
    private Expression lhs;

    @NotNull
    @Valid
    private Expression rhs;

    /**
     * The no-argument form, as Jackson needs for deserialization, still sets the type tag so it
     * matches the BINARY_OPERATOR subtype name before any field is filled.
     */
    public BinaryOperatorExpression() {
        super(ExpressionType.BINARY_OPERATOR);
    }

    public BinaryOperatorExpression(BinaryOperatorType binaryOperatorType, Expression lhs, Expression rhs) {
        super(ExpressionType.BINARY_OPERATOR);
        this.binaryOperatorType = binaryOperatorType;
        this.lhs = lhs;
        this.rhs = rhs;
    }

    public BinaryOperatorType getBinaryOperatorType() {
        return binaryOperatorType;
    }

    public void setBinaryOperatorType(BinaryOperatorType binaryOperatorType) {
        this.binaryOperatorType = binaryOperatorType;
    }

    public Expression getLhs() {
        return lhs;
    }

    public void setLhs(Expression lhs) {
        this.lhs = lhs;
    }

    public Expression getRhs() {
        return rhs;
    }

    public void setRhs(Expression rhs) {
        this.rhs = rhs;
    }
}
