/*
 * Reports a resiliency domain conflict with fixed code 226 and attaches the caller's message as an
 * error detail; the service's handler answers it with HTTP 409.
 */
package com.cyvira.resiliencyservice.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

public class ResiliencyDomainConflictException extends CyviRaLocalizableException {

    private static final long serialVersionUID = 1L;

    public ResiliencyDomainConflictException(final CyviRaMessage errorDetail){
        super(226);
        addErrorDetail(errorDetail);
    }
}
