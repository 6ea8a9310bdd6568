/*
 * Localizable exception fixed at code 9926. The message constructor reuses the no-argument one to
 * set the code, then adds the message as a detail.
 */
package com.cyvira.config.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.LocalizableMessage;

public class ResourceLimitValidationFailedException extends CyviRaLocalizableException {
    private static final long serialVersionUID = -7415636592213195548L;

    public ResourceLimitValidationFailedException() {
        super(9926);
    }

    public ResourceLimitValidationFailedException(LocalizableMessage message) {
        this();
        addErrorDetail(message);
    }
}
