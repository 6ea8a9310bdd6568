/*
 * Eight operator kinds that a BinaryOperatorExpression stores as its operator.
 */
package com.cyvira.accesscontrolclient.dto.expression;

public enum BinaryOperatorType {
    AND,
    OR,
    EQUAL,
    GREATER_THAN,
    GREATER_THAN_OR_EQUAL,
    LESS_THAN,
    LESS_THAN_OR_EQUAL,
    NOT_EQUAL
}
