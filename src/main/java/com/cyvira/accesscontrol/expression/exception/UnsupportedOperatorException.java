package com.cyvira.accesscontrol.expression.exception;

import com.cyvira.i18n.message.CyviRaMessage;

/**
 * A specific {@link ExpressionWalkException} that is thrown when unsupported operators are detected in request
 * filters.
 */
public class UnsupportedOperatorException extends ExpressionWalkException
{
    public UnsupportedOperatorException(CyviRaMessage cyviRaMessage)
    {
        // Error code 8028 is fixed for every unsupported operator failure, so callers only supply
        // the localizable detail message.
        super(8028, cyviRaMessage);
    }

    public UnsupportedOperatorException(CyviRaMessage cyviRaMessage, Throwable th)
    {
        super(8028, cyviRaMessage, th);
    }
}
