/*
 * Passes a numeric error code to the localizable runtime exception base, with an optional
 * localizable detail message and cause. The constructors that take no code use 5908.
 */
package com.cyvira.config.messagequeue.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.CyviRaMessage;

public class GenericException extends CyviRaLocalizableRuntimeException {
    private static final long serialVersionUID = 1L;

    public GenericException(int nbuCode) {
	super(nbuCode);
    }

    /**
     * Uses the same code, 5908, as the String-only constructor, so both forms without a code
     * report alike.
     */
    public GenericException(CyviRaMessage errorDetail) {
	super(5908);
	addErrorDetail(errorDetail);
    }

    public GenericException(int nbuCode, CyviRaMessage errorDetail) {
	super(nbuCode);
	addErrorDetail(errorDetail);
    }

    public GenericException(int nbuCode, CyviRaMessage errorDetail, Throwable cause) {
	super(nbuCode, cause);
	addErrorDetail(errorDetail);
    }

    public GenericException(int nbuCode, Throwable cause) {
	super(nbuCode, cause);
    }

    /**
     * Wraps the raw text in a LocalizableMessage and delegates, so the detail is attached through
     * addErrorDetail just as in the message-based constructors.
     */
    public GenericException(int nbuCode, String errorDetail) {
        this(nbuCode, new LocalizableMessage(errorDetail));
    }

    public GenericException(String errorDetail) {
	this(5908, new LocalizableMessage(errorDetail));
    }
}
