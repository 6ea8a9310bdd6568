/*
 * Error for a failed subscription that keeps the caller's code in its own field, with optional
 * localizable details.
 */
package com.cyvira.config.cct.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

import java.util.List;

/**
 * GenericSubscriptionException:
 *
 */
public class GenericSubscriptionException extends CyviRaLocalizableException {

    private static final long serialVersionUID = 1L;
    /**
     * Holds the value passed to super, and getErrorCode returns this field.
     */
    private final int errorCode;

    public GenericSubscriptionException(int errCode) {
        super(errCode);
        errorCode = errCode;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Sets the code as the int-only constructor does, and adds the supplied messages as error
     * details.
     */
    public GenericSubscriptionException(int errCode, List<CyviRaMessage> errorDetails) {
        super(errCode);
        errorCode = errCode;
        addErrorDetails(errorDetails);
    }
}
