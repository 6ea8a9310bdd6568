/*
 * Signals an OData filter that is malformed or cannot be resolved, as the member-path resolution
 * in the expression visitor raises it; every constructor passes the same error code 9401 up to
 * NBExpressionVisitException along with whichever message or cause it was given.
 */
package com.cyvira.nbfilter.queryfilter.exception;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.LocalizedMessage;

public class InvalidODataFilterException extends NBExpressionVisitException {

    public InvalidODataFilterException(LocalizableMessage message)
    {
        super(9401, message);
    }

    public InvalidODataFilterException(LocalizedMessage message)
    {
        super(9401, message);
    }

    public InvalidODataFilterException(LocalizedMessage message, Throwable cause)
    {
        super(9401, message, cause);
    }

    public InvalidODataFilterException(LocalizableMessage message, Throwable cause)
    {
        super(9401, message, cause);
    }

    public InvalidODataFilterException(Throwable cause)
    {
        super(9401, cause);
    }
}
