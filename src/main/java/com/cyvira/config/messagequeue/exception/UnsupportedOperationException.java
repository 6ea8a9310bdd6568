/*
 * Localizable runtime exception for unsupported operations, carrying an error code and an optional
 * detail. It is a separate class from java.lang.UnsupportedOperationException even though the
 * simple name is the same.
 */
package com.cyvira.config.messagequeue.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.CyviRaMessage;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Spring maps this exception to HTTP 404 with the fixed reason text when it leaves a handler.
 */
@ResponseStatus(value = HttpStatus.NOT_FOUND, reason = "Resource not found")
public class UnsupportedOperationException extends CyviRaLocalizableRuntimeException {
    private static final long serialVersionUID = 1L;

    public UnsupportedOperationException(int nbuCode) {
	super(nbuCode);
    }

    public UnsupportedOperationException(int nbuCode, CyviRaMessage errorDetail) {
	super(nbuCode);

	addErrorDetail(errorDetail);
    }

    public UnsupportedOperationException(int nbuCode, String errorDetail) {
        this(nbuCode, new LocalizableMessage(errorDetail));
    }

}
