/*
 * Reports a bad operand under error code 9401, the same code InvalidODataFilterException uses.
 */
package com.cyvira.nbfilter.queryfilter.exception;

import com.cyvira.i18n.message.LocalizableMessage;

public class InvalidODataOperandException extends NBExpressionVisitException {
    public InvalidODataOperandException(LocalizableMessage message)
    {
        super(9401, message);
    }
}
