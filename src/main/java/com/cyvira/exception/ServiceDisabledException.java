package com.cyvira.exception;

import com.cyvira.i18n.message.LocalizableMessage;

/**
 * This class is used to represent exceptions that might occur while using a disabled service. 
 * A localizable message describing the error should be supplied through the constructor. 
 */
public class ServiceDisabledException extends CyviRaLocalizableException {

    /**
     * Always uses status 130; the message goes into the error details.
     */
    public ServiceDisabledException(LocalizableMessage msg) {
        super(130);
        super.addErrorDetail(msg);
    }

    public ServiceDisabledException(LocalizableMessage msg, Throwable cause) {
        super(130, cause); 
        super.addErrorDetail(msg);
    }    
}
