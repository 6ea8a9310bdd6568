/*
 * Base for the filter visitor's exceptions, pairing a numeric error code with a list of
 * localizable messages so the Olingo visitor contract can throw it while callers read the code and
 * details through CyviRaLocalizableThrowable.
 */
package com.cyvira.nbfilter.queryfilter.exception;

import com.cyvira.exception.CyviRaLocalizableThrowable;
import com.cyvira.i18n.message.CyviRaMessage;

import java.util.ArrayList;
import java.util.List;

import org.apache.olingo.server.api.uri.queryoption.expression.ExpressionVisitException;

public class NBExpressionVisitException extends ExpressionVisitException implements CyviRaLocalizableThrowable {
    private final int errorCode;
    /**
     * Holds at most one message, added only by the constructors that take one; both getters hand
     * out this same list.
     */
    private final List<CyviRaMessage> details = new ArrayList<>();

    public NBExpressionVisitException(int errorCode)
    {
        // The Olingo message is left empty, since the readable text is carried in details instead.
        super("");
        this.errorCode = errorCode;
    }

    public NBExpressionVisitException(int errorCode, CyviRaMessage msg)
    {
        super("");
        details.add(msg);
        this.errorCode = errorCode;
    }

    public NBExpressionVisitException(int errorCode, CyviRaMessage msg, Throwable cause)
    {
        super(cause);
        details.add(msg);
        this.errorCode = errorCode;
    }

    public NBExpressionVisitException(int errorCode, Throwable cause)
    {
        super("", cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    public List<CyviRaMessage> getErrorDetails()
    {
        return details;
    }

    @Deprecated
    public List<CyviRaMessage> getDetails()
    {
        return details;
    }
}
