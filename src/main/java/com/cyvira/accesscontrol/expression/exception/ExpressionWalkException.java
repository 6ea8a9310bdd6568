package com.cyvira.accesscontrol.expression.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

/**
 * This is an exception thrown when the walking of a filter expression fails. It can have several subclasses
 * depending on the type of error encountered.
 */
public class ExpressionWalkException extends CyviRaLocalizableException
{
    /**
     * The error code goes to the superclass, and the message is attached as an error detail so
     * callers can localize the reason for the failure.
     */
    public ExpressionWalkException(int errorCode, CyviRaMessage cyviRaMessage)
    {
        super(errorCode);
        this.addErrorDetail(cyviRaMessage);
    }

    public ExpressionWalkException(int errorCode, CyviRaMessage cyviRaMessage, Throwable th)
    {
        super(errorCode, th);
        this.addErrorDetail(cyviRaMessage);
    }
}
