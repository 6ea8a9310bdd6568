package com.cyvira.config.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.i18n.message.LocalizableMessage;

/**
 * The Class UnmodifiableFieldException.
 */
public class UnmodifiableFieldException extends CyviRaLocalizableRuntimeException {

    private static final long serialVersionUID = -8095403023408359865L;

    /**
     * Instantiates a new unmodifiable field exception.
     *
     * @param message the message
     */
    public UnmodifiableFieldException(LocalizableMessage message) {
        // Always raises code 8614; the caller chooses only the detail message naming the field.
        super(8614);
        addErrorDetail(message);
    }
}
