package com.cyvira.accesscontrol.expression.exception;

import com.cyvira.i18n.message.CyviRaMessage;

/**
 * A specific {@link ExpressionWalkException} that is thrown when invalid operands are detected in request
 * filters.
 */
public class InvalidOperandException extends ExpressionWalkException
{
    public InvalidOperandException(CyviRaMessage cyviRaMessage)
    {
        // Error code 8027 is fixed for every invalid operand failure, so callers only supply the
        // localizable detail message.
        super(8027, cyviRaMessage);
    }

    public InvalidOperandException(CyviRaMessage cyviRaMessage, Throwable th)
    {
        super(8027, cyviRaMessage, th);
    }
}
