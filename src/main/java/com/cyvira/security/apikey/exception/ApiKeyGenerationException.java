/*
 * Error raised while creating an API key, carrying a numeric code; the two-argument constructor
 * also attaches a CyviRaMessage as an error detail.
 */
package com.cyvira.security.apikey.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

public class ApiKeyGenerationException  extends CyviRaLocalizableException {

	private static final long serialVersionUID = -7926077263663935333L;

	public ApiKeyGenerationException(int errorCode) {
        super(errorCode);
    }
    
    public ApiKeyGenerationException(int errorCode, CyviRaMessage message) {
        super(errorCode);
        addErrorDetail(message);
    }

}
