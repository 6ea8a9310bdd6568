package com.cyvira.security.apikeys.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

/**
 * Carries a numeric error code that the localizable base resolves into user-facing text; use the
 * message overload to add extra detail.
 */
public class ApiKeyGenericException extends CyviRaLocalizableException {

    private static final long serialVersionUID = -1873753002771436725L;

    /**
     * Constructs an {CyviRaLocalizableException} with the specified exception code.
     *
     * @param errCode
     *     the exception code.
     */
    public ApiKeyGenericException(final int errCode) {
        super(errCode);
    }

    /**
     * Constructs an {CyviRaLocalizableException} with the specified exception code and message.
     *
     * @param errCode
     *     the exception code.
     * @param message
     *     the CyviRaMessage to be set in the exception
     */
    public ApiKeyGenericException(final int errCode, final CyviRaMessage message) {
        // The message is attached only after the base exception exists, and is added as an error
        // detail rather than replacing the code.
        super(errCode);
        this.addErrorDetail(message);
    }

    /**
     * Constructs an {CyviRaLocalizableException} with the specified exception code and cause.
     *
     * @param errCode
     *     the exception code.
     * @param cause
     *     the nested throwable.
     */
    public ApiKeyGenericException(final int errCode, final Throwable cause) {
        // Keeps the underlying throwable as the cause, so the original stack trace survives
        // rethrowing.
        super(errCode, cause);
    }

}
