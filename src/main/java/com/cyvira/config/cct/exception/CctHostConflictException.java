/*
 * Conflict error for a CCT host that always uses code 226 and carries the given message;
 * CctServiceExceptionHandler answers it with HTTP 409.
 */
package com.cyvira.config.cct.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

public class CctHostConflictException extends CyviRaLocalizableException {

    private static final long serialVersionUID = 1L;

    public CctHostConflictException(CyviRaMessage errorMessage) {
        super(226);
        this.addErrorDetail(errorMessage);
    }
}
