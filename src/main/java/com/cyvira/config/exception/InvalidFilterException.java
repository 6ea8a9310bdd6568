/*
 * Localizable exception that takes an error key and hands a whole list of messages to the
 * superclass as error details.
 */
package com.cyvira.config.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.i18n.message.CyviRaMessage;

import java.util.List;

public class InvalidFilterException extends CyviRaLocalizableRuntimeException {

    private static final long serialVersionUID = 643266492250542076L;

    public InvalidFilterException(int errorKey, List<CyviRaMessage> errorDetails) {
        super(errorKey);
        addErrorDetails(errorDetails);
    }

}
