/*
 * Type tags whose constant names match the subtype names declared on Expression.
 */
package com.cyvira.accesscontrolclient.dto.expression;

public enum ExpressionType {
    ATTRIBUTE,
    BINARY_OPERATOR,
    BOOLEAN_LITERAL,
    INTEGER_LITERAL,
    METHOD,
    STRING_LITERAL,
    UNARY_OPERATOR
}
