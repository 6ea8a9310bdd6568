/*
 * Localizable exception pairing an integer error code with an optional message, which is stored
 * through the superclass as an error detail.
 */
package com.cyvira.config.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

public class InstanceNotFoundException extends CyviRaLocalizableException {
    private static final long serialVersionUID = 1L;

    public InstanceNotFoundException(int nsErrorCode) {
        super(nsErrorCode);
    }

    public InstanceNotFoundException(int nsErrorCode, CyviRaMessage errorMessage) {
        super(nsErrorCode);
        addErrorDetail(errorMessage);
    }

    /**
     * Uses the fixed code 1921 when only a message is given.
     */
    public InstanceNotFoundException(CyviRaMessage errorMessage) {
        super(1921);
        addErrorDetail(errorMessage);
    }
}
