/*
 * Localizable exception built from an error code, a message, or both. When a message is given, it
 * is added as an error detail once the superclass has set the code.
 */
package com.cyvira.config.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

public class InstanceNotReachableException extends CyviRaLocalizableException {
    private static final long serialVersionUID = 1L;

    public InstanceNotReachableException(int irErrorCode) {
        super(irErrorCode);
    }

    public InstanceNotReachableException(int irErrorCode, CyviRaMessage errorMessage) {
        super(irErrorCode);
        addErrorDetail(errorMessage);
    }

    /**
     * The message-only form sets the code to 1964.
     */
    public InstanceNotReachableException(CyviRaMessage errorMessage) {
        super(1964);
        addErrorDetail(errorMessage);
    }
}
