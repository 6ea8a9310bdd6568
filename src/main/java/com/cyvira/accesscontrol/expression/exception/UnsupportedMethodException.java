package com.cyvira.accesscontrol.expression.exception;

import com.cyvira.i18n.message.CyviRaMessage;

/**
 * A specific {@link ExpressionWalkException} that is thrown when unsupported methods are detected in request
 * filters.
 */
public class UnsupportedMethodException extends ExpressionWalkException
{
    public UnsupportedMethodException(CyviRaMessage cyviRaMessage)
    {
        // Error code 8029 is fixed for every unsupported method failure, so callers only supply
        // the localizable detail message.
        super(8029, cyviRaMessage);
    }

    public UnsupportedMethodException(CyviRaMessage cyviRaMessage, Throwable th)
    {
        super(8029, cyviRaMessage, th);
    }
}
