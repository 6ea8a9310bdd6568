/*
 * Localizable exception whose constructors pass an error code to the superclass. When a message is
 * supplied, they also record it as an error detail.
 */
package com.cyvira.config.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

public class InstanceNotRegisteredException extends CyviRaLocalizableException {
    private static final long serialVersionUID = 1L;

    public InstanceNotRegisteredException(int instNotRegstErrorCode) {
        super(instNotRegstErrorCode);
    }

    public InstanceNotRegisteredException(int instNotRegstErrorCode, CyviRaMessage errorMessage) {
        super(instNotRegstErrorCode);
        addErrorDetail(errorMessage);
    }

    /**
     * Without an explicit code the fixed value 1963 is used, so every caller of this form reports
     * the same code.
     */
    public InstanceNotRegisteredException(CyviRaMessage errorMessage) {
        super(1963);
        addErrorDetail(errorMessage);
    }
}
