/*
 * Unchecked exception that defaults to code 130. Its wrapping constructor instead takes over a
 * checked CyviRaLocalizableException's code and detail messages and keeps it as the cause, letting
 * a checked error travel as an unchecked one.
 */
package com.cyvira.exception.service;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.i18n.message.CyviRaMessage;

public class BadConfigurationException extends CyviRaLocalizableRuntimeException {
    public BadConfigurationException() {
        super(130);
    }

    public BadConfigurationException(CyviRaLocalizableException nbe) {
        super(nbe.getErrorCode(), nbe);
        addErrorDetails(nbe.getErrorDetails());
    }

    public BadConfigurationException(CyviRaMessage errorDetail) {
        super(130);
        addErrorDetail(errorDetail);
    }

    public BadConfigurationException(CyviRaMessage errorDetail, Throwable cause) {
        super(130, cause);
        addErrorDetail(errorDetail);
    }
}
