/*
 * Reports an operator the filter does not accept, under error code 9402, for binary and unary
 * operators alike; the restricted visitor raises it for every unary operator and for any binary
 * operator other than and and the six comparisons.
 */
package com.cyvira.nbfilter.queryfilter.exception;

import com.cyvira.i18n.message.LocalizableMessage;

import org.apache.olingo.server.api.uri.queryoption.expression.BinaryOperatorKind;
import org.apache.olingo.server.api.uri.queryoption.expression.UnaryOperatorKind;

public class UnsupportedODataOperatorException extends NBExpressionVisitException {
    public UnsupportedODataOperatorException(BinaryOperatorKind operator)
    {
        super(9402,
                new LocalizableMessage("nbfilter.error.operator.OperatorUnsupported",
                        new String[]{operator.toString()}));
    }

    /**
     * The keyName overloads switch to the ForAttribute message key, so the attribute name follows
     * the operator's name as the second argument.
     */
    public UnsupportedODataOperatorException(BinaryOperatorKind operator, String keyName)
    {
        super(9402,
                new LocalizableMessage("nbfilter.error.operator.OperatorUnsupportedForAttribute",
                        new String[]{operator.toString(), keyName}));
    }

    /**
     * Unary overloads mirror the binary ones with the same keys, since only the operator's
     * toString reaches the message.
     */
    public UnsupportedODataOperatorException(UnaryOperatorKind operator)
    {
        super(9402,
                new LocalizableMessage("nbfilter.error.operator.OperatorUnsupported",
                        new String[]{operator.toString()}));
    }

    public UnsupportedODataOperatorException(UnaryOperatorKind operator, String keyName)
    {
        super(9402,
                new LocalizableMessage("nbfilter.error.operator.OperatorUnsupportedForAttribute",
                        new String[]{operator.toString(), keyName}));
    }
}
