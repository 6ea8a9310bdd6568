/*
 * Unchecked exception whose four constructors all use code 8961, the code the web resolver also
 * uses for bad-request responses. They differ only in whether a text detail, a cause, or an
 * attribute-keyed LocalizableMessage is attached.
 */
package com.cyvira.exception.service;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.i18n.message.LocalizableMessage;

public class ForbiddenRequestException extends CyviRaLocalizableRuntimeException {

	private static final long serialVersionUID = 1L;

	public ForbiddenRequestException() { super(8961); }

	public ForbiddenRequestException(String errorDetail) { super(8961); addErrorDetail(errorDetail); }

	public ForbiddenRequestException(String errorDetail, Throwable cause) {
		super(8961, cause);
		addErrorDetail(errorDetail);
	}

    public ForbiddenRequestException(String attributeName, LocalizableMessage localizableMessage) {
        super (8961);
        setAttributeError (attributeName, localizableMessage);
    }

}
