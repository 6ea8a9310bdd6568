package com.cyvira.accesscontrol.expression.exception;

import com.cyvira.i18n.message.CyviRaMessage;

/**
 * A specific {@link ExpressionWalkException} that is thrown when invalid attributes are detected in request
 * filters.
 */
public class InvalidAttributeException extends ExpressionWalkException
{
    public InvalidAttributeException(CyviRaMessage cyviRaMessage)
    {
        // Error code 8026 is fixed for every invalid attribute failure, so callers only supply the
        // localizable detail message.
        super(8026, cyviRaMessage);
    }

    public InvalidAttributeException(CyviRaMessage cyviRaMessage, Throwable th)
    {
        super(8026, cyviRaMessage, th);
    }
}
