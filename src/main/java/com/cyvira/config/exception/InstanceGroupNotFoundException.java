/*
 * Localizable exception that carries an integer error code and, in two of its three constructors,
 * one message added through the superclass as an error detail.
 */
package com.cyvira.config.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

public class InstanceGroupNotFoundException extends CyviRaLocalizableException {
    private static final long serialVersionUID = 1L;

    public InstanceGroupNotFoundException(int ngErrorCode) {
        super(ngErrorCode);
    }

    public InstanceGroupNotFoundException(int ngErrorCode, CyviRaMessage errorMessage) {
        super(ngErrorCode);
        addErrorDetail(errorMessage);
    }

    /**
     * Callers without their own code get the fixed code 1918.
     */
    public InstanceGroupNotFoundException(CyviRaMessage errorMessage) {
        super(1918);
        addErrorDetail(errorMessage);
    }
}
