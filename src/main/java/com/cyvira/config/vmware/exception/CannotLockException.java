/*
 * Exception carrying fixed error code 158, with or without a message; the vCenter handler answers
 * it with HTTP 500.
 */
package com.cyvira.config.vmware.exception;

import com.cyvira.configclient.exception.NBException;

public class CannotLockException extends NBException {
    private static final long serialVersionUID = 5852907893159673317L;

    public CannotLockException(String errorMessage) {
        super(158, errorMessage);
    }

    public CannotLockException() {
        super(158);
    }
}
