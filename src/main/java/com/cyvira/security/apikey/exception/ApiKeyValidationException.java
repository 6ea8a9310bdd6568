/*
 * Error raised when an API key fails verification; the validators here use code 9350. The
 * two-argument form also attaches a CyviRaMessage detail.
 */
package com.cyvira.security.apikey.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

public class ApiKeyValidationException extends CyviRaLocalizableException {

	private static final long serialVersionUID = -7926077263663535333L;

	public ApiKeyValidationException(int errorCode,CyviRaMessage errorMessage) {
        super(errorCode);
        addErrorDetail(errorMessage);
    }

    public ApiKeyValidationException(int errorCode) {
        super(errorCode);
    }
}
