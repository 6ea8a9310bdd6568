/*
 * Tags each ODataExpression node so visitors can check operand kinds without instanceof.
 */
package com.cyvira.nbfilter.queryfilter.expression;

public enum ExpressionKind {
    BINARY_OPERATOR,
    LITERAL,
    MEMBER,
    METHOD_CALL,
    UNARY_OPERATOR
}
