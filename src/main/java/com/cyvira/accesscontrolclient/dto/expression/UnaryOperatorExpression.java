/*
 * Expression node that applies one operator to a single required operand, with @Valid carrying
 * validation into that operand's subtree.
 */
package com.cyvira.accesscontrolclient.dto.expression;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

public class UnaryOperatorExpression extends Expression {

    @NotNull
    private UnaryOperatorType unaryOperatorType;

    @NotNull
    @Valid
    private Expression operand;

    /**
     * The no-argument form still sets the UNARY_OPERATOR tag, so a bare instance matches its
     * Jackson subtype name.
     */
    public UnaryOperatorExpression() {
        super(ExpressionType.UNARY_OPERATOR);
    }

    public UnaryOperatorExpression(UnaryOperatorType unaryOperatorType, Expression operand) {
        super(ExpressionType.UNARY_OPERATOR);
        this.unaryOperatorType = unaryOperatorType;
        this.operand = operand;
    }

    public UnaryOperatorType getUnaryOperatorType() {
        return unaryOperatorType;
    }

    public void setUnaryOperatorType(UnaryOperatorType unaryOperatorType) {
        this.unaryOperatorType = unaryOperatorType;
    }

    public Expression getOperand() {
        return operand;
    }

    public void setOperand(Expression operand) {
        this.operand = operand;
    }
}
