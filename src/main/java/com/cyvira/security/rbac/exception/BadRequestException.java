/*
 * Unchecked localizable exception for rejected requests, using code 8961 unless a code is passed
 * in.
 */
package com.cyvira.security.rbac.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.i18n.message.LocalizableMessage;

public class BadRequestException extends CyviRaLocalizableRuntimeException {

    private static final long serialVersionUID = 1L;

    public BadRequestException() { 
        super(8961);
    }

    public BadRequestException(String msgKey) {
        super(8961);
        addErrorDetail(msgKey);
    }

    public BadRequestException(String msgKey, String[] args) {
        super(8961);
        addErrorDetail(msgKey, args);
    }

    /**
     * Ties the message to one named attribute through setAttributeError instead of adding a
     * general error detail.
     */
    public BadRequestException(final String attributeName, LocalizableMessage errorMsg) {
        super(8961);
        setAttributeError(attributeName, errorMsg);
    }

    /**
     * Uses a custom code with no detail attached; the next constructor also adds a message key.
     */
    public BadRequestException(int errorCode) { 
        super(errorCode);
    }

    public BadRequestException(int errorCode, String msgKey) {
        super(errorCode);
        addErrorDetail(msgKey);
    }

}
