/*
 * Localizable exception fixed at code 130. The message constructor chains to the no-argument one
 * before adding the detail.
 */
package com.cyvira.config.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.i18n.message.LocalizableMessage;

public class ResourceLimitServiceException extends CyviRaLocalizableRuntimeException {
    private static final long serialVersionUID = 5816341958441223625L;

    public ResourceLimitServiceException() {
        super(130);
    }

    public ResourceLimitServiceException(LocalizableMessage message) {
        this();
        addErrorDetail(message);
    }
}
