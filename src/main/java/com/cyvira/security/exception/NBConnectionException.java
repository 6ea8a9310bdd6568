package com.cyvira.security.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.CyviRaMessage;

/**
 * This class represents an exception that could arise while trying to establish
 * connection to a CyviRaService
 */
public class NBConnectionException extends CyviRaLocalizableException {

    private static final long serialVersionUID = 1L;

    /**
     * @param serviceName name of the service that could not be reached
     */
    public NBConnectionException(String serviceName) {
        this(25, new LocalizableMessage("security.error.generic.service.CannotConnect", 
            new String[]{String.valueOf(serviceName)}));
    }

    public NBConnectionException(int errCode) {
        super(errCode);
    }

    public NBConnectionException(int errCode, CyviRaMessage message) {
        super(errCode);
        this.addErrorDetail(message);

    }

    public NBConnectionException(int errCode, Throwable e) {
        super(errCode, e);
    }

    /**
     * Unlike the other classes, this text form is not deprecated; the text is wrapped as a message
     * key.
     */
    public NBConnectionException(int nbuCode, String message) {
        this(nbuCode, new LocalizableMessage(message));
    }
}
