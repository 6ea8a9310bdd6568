package com.cyvira.config.policies.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

/**
 * Exception class thrown for policy validation errors.
 * Use this class with the existing exception handling hierarchy.
 */
public class PolicyValidationException extends CyviRaLocalizableException {

    /**
     * Bumping this value breaks deserialization of instances written under the current one.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor used for defining the exception with error code and error message.
     * 
     * @param errorCode Error code for the exception.
     * @param errorMessage Error message for the exception.
     */
    public PolicyValidationException(final int errorCode, final CyviRaMessage errorMessage) {
        super(errorCode);
        // The message is attached as a detail after the code is set, so callers get both the code
        // and the localizable text.
        this.addErrorDetail(errorMessage);
    }

    /**
     * Constructor used for defining the exception with error code only.
     * 
     * @param errorCode Error code for the exception.
     */
    public PolicyValidationException(final int errorCode) {
        // No detail is attached here; only the error code travels with the exception.
        super(errorCode);
    }
}
