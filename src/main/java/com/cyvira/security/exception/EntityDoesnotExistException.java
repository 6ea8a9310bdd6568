/*
 * Runtime exception for a requested entity that cannot be found, which Spring turns into HTTP 404
 * with a fixed reason if unhandled. Constructors that take no code use 5963; the others pass the
 * given code and attach any message or cause.
 */
package com.cyvira.security.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.CyviRaMessage;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 *
 * Exception thrown by an endpoint when a requested entity does not exist.
 */
@ResponseStatus(value=HttpStatus.NOT_FOUND, reason="Entity doesn't exist.")
public class EntityDoesnotExistException extends CyviRaLocalizableRuntimeException {

    private static final long serialVersionUID = 1531111667396769655L;

    public EntityDoesnotExistException() {
        super(5963);
    }

    public EntityDoesnotExistException(int nbuCode) {
        super(nbuCode);
    }

    public EntityDoesnotExistException(int nbuCode, CyviRaMessage message) {
        super(nbuCode);
        this.addErrorDetail(message);
    }

    public EntityDoesnotExistException(int nbuCode, Throwable cause) {
        super(nbuCode, cause);
    }

    public EntityDoesnotExistException(CyviRaMessage message, Throwable cause) {
        // Passes the cause up to the base class and attaches the message, still under code 5963.
        super(5963, cause);
        this.addErrorDetail(message);
    }

    @Deprecated
    public EntityDoesnotExistException(int nbuCode, String message) {
        this(nbuCode, new LocalizableMessage(message));
    }
}
