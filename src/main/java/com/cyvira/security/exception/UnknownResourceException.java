/*
 * Runtime exception for a resource that cannot be found; Spring sends HTTP 404 with a fixed reason
 * if it escapes a handler. A code is always required.
 */
package com.cyvira.security.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.CyviRaMessage;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 *
 * Exception thrown by an endpoint if the requested resource cannot be found.
 */
@ResponseStatus(value=HttpStatus.NOT_FOUND, reason="Resource not found")
public class UnknownResourceException extends CyviRaLocalizableRuntimeException {

    private static final long serialVersionUID = 1L;

    public UnknownResourceException(int nbuCode) {
        super(nbuCode);
    }

    public UnknownResourceException(int nbuCode, CyviRaMessage message) {
        super(nbuCode);
        this.addErrorDetail(message);
    }

    public UnknownResourceException(int nbuCode, String message) {
        // Wraps the plain string in a LocalizableMessage and attaches it as an error detail
        // through the code-and-message constructor.
        this(nbuCode, new LocalizableMessage(message));
    }
}
