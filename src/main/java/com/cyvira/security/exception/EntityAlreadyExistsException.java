/*
 * Runtime exception for an attempt to create something that is already present. Spring maps it to
 * HTTP 409 with a fixed reason when it escapes a handler. Each constructor passes a code, and
 * optionally a cause, to the base class, and may attach one message as an error detail.
 */
package com.cyvira.security.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.CyviRaMessage;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 *
 * Exception thrown by an endpoint when an entity could be created, but already exists on the resource.
 *
 */

@ResponseStatus(value=HttpStatus.CONFLICT, reason="Entity already exists.")
public class EntityAlreadyExistsException extends CyviRaLocalizableRuntimeException {

    private static final long serialVersionUID = -2398405271360259234L;

    public EntityAlreadyExistsException(int nbuCode) {
        super(nbuCode);
    }

    public EntityAlreadyExistsException(CyviRaMessage message) {
        // The message-only form fixes the code at 226 and attaches the message.
        super(226);//Duplicate Entity
        this.addErrorDetail(message);
    }

    public EntityAlreadyExistsException(int nbuCode, CyviRaMessage message) {
        super(nbuCode);
        this.addErrorDetail(message);
    }

    public EntityAlreadyExistsException(int nbuCode, CyviRaMessage message, Throwable cause) {
        super(nbuCode, cause);
        this.addErrorDetail(message);
    }

    public EntityAlreadyExistsException(int nbuCode, Throwable cause) {
        super(nbuCode, cause);
    }

    @Deprecated
    public EntityAlreadyExistsException(int nbuCode, String message) {
        // Wraps the plain string in a LocalizableMessage and reuses the code-and-message
        // constructor.
        this(nbuCode, new LocalizableMessage(message));
    }
}
