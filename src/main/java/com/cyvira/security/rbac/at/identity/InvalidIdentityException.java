/*
 * Localizable runtime exception for identity failures; every constructor but the last uses error
 * code 8961, and any message key with its optional arguments is recorded as an error detail.
 */
package com.cyvira.security.rbac.at.identity;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;

/**
 * This exception indicates an invalid identity.
 */
public class InvalidIdentityException extends CyviRaLocalizableRuntimeException {
    private static final long serialVersionUID = 1L;

    public InvalidIdentityException() {
        super(8961);
    }

    public InvalidIdentityException(String msgKey) {
        super(8961);
        this.addErrorDetail(msgKey);
    }

    public InvalidIdentityException(String msgKey, String... args) {
        super(8961);
        this.addErrorDetail(msgKey, args);
    }

    /**
     * The only constructor that lets the caller choose the error code.
     */
    public InvalidIdentityException(int errorCode, String msgKey, String... args) {
        super(errorCode);
        this.addErrorDetail(msgKey, args);
    }
}
