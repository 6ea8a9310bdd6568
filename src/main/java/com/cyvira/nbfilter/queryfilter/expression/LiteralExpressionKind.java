/*
 * Tags which Java value type a LiteralExpression subclass holds.
 */
package com.cyvira.nbfilter.queryfilter.expression;

public enum LiteralExpressionKind {
    BOOLEAN,
    DATE,
    LONG,
    STRING,
    UUID
}
