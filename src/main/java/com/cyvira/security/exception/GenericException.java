/*
 * Catch-all runtime exception. Callers give an error code, or get 5908 by default, plus a message
 * object, a cause, or a plain detailed text that goes straight to the base class.
 */
package com.cyvira.security.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.i18n.message.CyviRaMessage;

/**
 *
 * General-purpose runtime exception carrying a CyviRa error code and optional error details.
 */

public class GenericException extends CyviRaLocalizableRuntimeException {

    private static final long serialVersionUID = 1L;

    public GenericException(int nbuCode) {
        super(nbuCode);
    }

    public GenericException(CyviRaMessage message) {
        super(5908);
        this.addErrorDetail(message);
    }

    public GenericException(int nbuCode, CyviRaMessage message) {
        super(nbuCode);
        this.addErrorDetail(message);
    }

    public GenericException(int nbuCode, CyviRaMessage message, Throwable cause) {
        super(nbuCode, cause);
        this.addErrorDetail(message);
    }

    public GenericException(int nbuCode, Throwable cause) {
        super(nbuCode, cause);
    }

    public GenericException(int code, String detailedMessage) {
        // Unlike the message constructors, the text goes to the base constructor itself rather
        // than being added as an error detail.
        super(code, detailedMessage);
    }

    public GenericException(String detailedMessage) {
        this(5908, detailedMessage);
    }
}
