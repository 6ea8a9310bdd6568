/*
 * Reports invalid data as a localizable runtime exception that carries an error code, with an
 * optional detail message and cause.
 */
package com.cyvira.config.messagequeue.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.i18n.message.CyviRaMessage;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * When this exception leaves a Spring MVC handler, Spring answers with HTTP 500 and this fixed
 * reason text rather than the exception's own message.
 */
@ResponseStatus(value = HttpStatus.INTERNAL_SERVER_ERROR, reason = "Invalid data.")
public class InvalidDataExeception extends CyviRaLocalizableRuntimeException {
    private static final long serialVersionUID = 1L;

    public InvalidDataExeception(int nbuCode) {
	super(nbuCode);
    }

    public InvalidDataExeception(int nbuCode, CyviRaMessage errorDetail) {
	super(nbuCode);
	addErrorDetail(errorDetail);
    }

    public InvalidDataExeception(int nbuCode, Throwable cause) {
	super(nbuCode, cause);
    }

    public InvalidDataExeception(int nbuCode, CyviRaMessage errorDetail, Throwable cause) {
	super(nbuCode, cause);
	addErrorDetail(errorDetail);
    }

}
