/*
 * Runtime exception for a failure to fetch master server information. Constructors combine a code,
 * a message detail and a cause, and use 8740 as the code when only a message is given.
 */
package com.cyvira.security.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.i18n.message.CyviRaMessage;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * When the exception is not handled elsewhere, Spring answers with HTTP 404 and this reason text.
 */
@ResponseStatus(value=HttpStatus.NOT_FOUND, reason="Failed to fetch Master information")
public class GetMasterServerInfoException extends CyviRaLocalizableRuntimeException {

    private static final long serialVersionUID = -2398405271360259212L;

    public GetMasterServerInfoException(int nbuCode) {
        super(nbuCode);
    }

    public GetMasterServerInfoException(CyviRaMessage message) {
        super(8740);
        this.addErrorDetail(message);
    }

    public GetMasterServerInfoException(int nbuCode, CyviRaMessage message) {
        super(nbuCode);
        this.addErrorDetail(message);
    }

    public GetMasterServerInfoException(int nbuCode, CyviRaMessage message, Throwable cause) {
        super(nbuCode, cause);
        this.addErrorDetail(message);
    }

    public GetMasterServerInfoException(int nbuCode, Throwable cause) {
        super(nbuCode, cause);
    }

}
