/*
 * Carries fixed error code 35, with or without a message; the vCenter handler answers it with HTTP
 * 500 and logs the request.
 */
package com.cyvira.config.vmware.exception;

import com.cyvira.configclient.exception.NBException;

public class MkdirFailedException extends NBException {

    private static final long serialVersionUID = 5852907897159673317L;

    public MkdirFailedException(String errorMessage) {
        super(35, errorMessage);
    }

    public MkdirFailedException() {
        super(35);
    }

}
