/*
 * Localizable exception for an error code with an optional message stored as an error detail.
 */
package com.cyvira.config.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

public class InvalidPageParameterException extends CyviRaLocalizableException {
    private static final long serialVersionUID = -5914384111420530474L;

    public InvalidPageParameterException(int errorCode){
        super(errorCode);
    }

    public InvalidPageParameterException(int errorCode, CyviRaMessage exceptionMessage) {
        super(errorCode);
        addErrorDetail(exceptionMessage);
    }

    /**
     * Falls back to the fixed code 8961 when the caller supplies only the message.
     */
    public InvalidPageParameterException(CyviRaMessage exceptionMessage){
        super(8961);
        addErrorDetail(exceptionMessage);
    }
}
