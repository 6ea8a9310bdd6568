/*
 * Operator kinds for UnaryOperatorExpression; NOT is the only constant.
 */
package com.cyvira.accesscontrolclient.dto.expression;

public enum UnaryOperatorType {
    NOT
}
