/*
 * Unchecked exception combining three optional parts: a status code, one CyviRaMessage detail, and
 * a cause. Every constructor that omits the status code uses 130.
 */
package com.cyvira.exception.service;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.i18n.message.CyviRaMessage;

public class InconsistentDataException extends CyviRaLocalizableRuntimeException {

    private static final long serialVersionUID = -446328551146316449L;

    public InconsistentDataException() {
        super(130);
    }

    /**
     * The only form without a detail message; the cause goes straight to super.
     */
    public InconsistentDataException(Throwable cause) {
        super(130, cause);
    }

    public InconsistentDataException(CyviRaMessage localizableMessage) {
        super(130);
        addErrorDetail(localizableMessage);
    }

    public InconsistentDataException(CyviRaMessage localizableMessage, Throwable cause) {
        super(130, cause);
        addErrorDetail(localizableMessage);
    }

    public InconsistentDataException(int statusCode, CyviRaMessage localizableMessage) {
        super(statusCode);
        addErrorDetail(localizableMessage);
    }
    
    /**
     * Same as the two-argument status form, but it also keeps cause for the stack trace.
     */
    public InconsistentDataException(int statusCode, CyviRaMessage localizableMessage, Throwable cause) {
		super(statusCode, cause);
        addErrorDetail(localizableMessage);
	}
}
