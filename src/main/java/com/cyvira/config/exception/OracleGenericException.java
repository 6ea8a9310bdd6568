/*
 * Localizable exception that takes an error code and either a localizable message or a plain
 * string as its detail.
 */
package com.cyvira.config.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

public class OracleGenericException extends CyviRaLocalizableException {
    private static final long serialVersionUID = 1L;

    public OracleGenericException(int errorCode) {
        super(errorCode);
    }

    public OracleGenericException(int errorCode, CyviRaMessage errorMessage) {
        super(errorCode);
        addErrorDetail(errorMessage);
    }

    public OracleGenericException(CyviRaMessage errorMessage) {
        super(1925);
        addErrorDetail(errorMessage);
    }

    /**
     * Both the plain-string form and the message-only form use the fixed code 1925.
     */
    public OracleGenericException(String errorMsg) {
        super(1925);
        addErrorDetail(errorMsg);
    }
}
