package com.cyvira.security.certificate.exception;

import com.cyvira.i18n.message.CyviRaMessage;
import com.cyvira.security.exception.GenericException;

/**
 * Generic exception for CA operations.
 */
public class GenericCAException extends GenericException {
    private static final long serialVersionUID = 1L;

    /**
     * @param detailedMsg Hard coded value
     */
    public GenericCAException(String detailedMsg) {
        // Callers that give no code get the fixed generic code 5904.
        super(5904, detailedMsg);
    }

    /**
     * @param diagId diagnostic id
     * @param detailedMsg hard coded detailed message from source
     */
    public GenericCAException(int diagId, String detailedMsg) {
        super(diagId, detailedMsg);
    }

    /**
     * @param code Diagnostic Id
     * @param localizableMessage
     */
    public GenericCAException(int code, CyviRaMessage localizableMessage) {
        // Lets the caller pick the diagnostic code while still sending a localizable detail.
        super(code, localizableMessage);
    }

    /**
     * @param localizableMessage
     */
    public GenericCAException(CyviRaMessage localizableMessage) {
        // Same fixed code 5904 as the string constructor, with a localizable detail instead of a
        // plain string.
        super(5904, localizableMessage);
    }
}
