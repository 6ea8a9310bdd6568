/*
 * Exception for a rejected passphrase, which Spring answers with HTTP 400 when it is unhandled.
 * Code 6864 applies whenever none is given, and the list constructors attach every message, so
 * several rule failures can be reported together.
 */
package com.cyvira.security.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(value=HttpStatus.BAD_REQUEST, reason="Passphrase validation failed.")
public class PwdValidationFailedException extends CyviRaLocalizableException {

    private static final long serialVersionUID = -2393405234236359204L;

    /**
     * Builds with code 6864 and no error detail.
     */
    public PwdValidationFailedException() {
        super(6864);
    }

    public PwdValidationFailedException(int nbuCode) {
        super(nbuCode);
    }

    public PwdValidationFailedException(int nbuCode, CyviRaMessage message) {
        super(nbuCode);
        this.addErrorDetail(message);
    }
    
    /**
     * Constructor to add one or more CyviRaMessages
     * 
     * @param nbuCode
     * @param messages
     */
    public PwdValidationFailedException(int nbuCode, List<CyviRaMessage> messages) {
        super(nbuCode);
        this.addErrorDetails(messages);
    }

    /**
     * Constructor to add one or more CyviRaMessages
     * 
     * @param errorDetails
     */
    public PwdValidationFailedException(List<CyviRaMessage> errorDetails) {
        // Uses the same default code as the no-argument form, with the given details attached.
        super(6864);
        this.addErrorDetails(errorDetails);
    }
}
