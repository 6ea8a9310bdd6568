/*
 * Unchecked exception that always carries code 226, optionally with a message-key detail or an
 * error bound to one attribute; the admin controller advice answers it with 409 Conflict.
 */
package com.cyvira.rbac.security.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.i18n.message.LocalizableMessage;

/**
 * This exception is thrown when duplicate entity exist 
 *
 */
public class EntityAlreadyExistsException extends CyviRaLocalizableRuntimeException {
    private static final long serialVersionUID = 1L;

    public EntityAlreadyExistsException() {
        super(226);
    }

    public EntityAlreadyExistsException(String msgKey) {
        super(226);
        this.addErrorDetail(msgKey);
    }

    public EntityAlreadyExistsException(String attributeName, LocalizableMessage errorMsg) {
        super(226);
        this.setAttributeError(attributeName, errorMsg);
    }

}
