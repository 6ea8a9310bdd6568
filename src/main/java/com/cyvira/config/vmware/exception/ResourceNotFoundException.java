/*
 * Each of the three constructors uses error code 8801, the same code the handler returns for
 * EntityNotFoundException; they add a localizable detail, a plain message, or nothing, and the
 * handler answers with HTTP 404.
 */
package com.cyvira.config.vmware.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.i18n.message.CyviRaMessage;

public class ResourceNotFoundException extends CyviRaLocalizableRuntimeException {
    private static final long serialVersionUID = 5852907897159673917L;

    public ResourceNotFoundException(CyviRaMessage message) {
        super(8801);
        addErrorDetail(message);
    }
    
    public ResourceNotFoundException(String message) {
        super(8801, message);
    }

    public ResourceNotFoundException() {
        super(8801);
    }
}
