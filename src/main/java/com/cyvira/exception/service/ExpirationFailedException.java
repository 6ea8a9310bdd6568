/*
 * Checked exception built only from a caller-chosen code plus one plain-text detail message; it
 * has no default code.
 */
package com.cyvira.exception.service;

import com.cyvira.exception.CyviRaLocalizableException;

public class ExpirationFailedException extends CyviRaLocalizableException {

    private static final long serialVersionUID = 1L;

    public ExpirationFailedException(int errorCode, String errorDetail) {
        super(errorCode);
        addErrorDetail(errorDetail);
    }
}
