/*
 * Carries fixed error code 11, with or without a message; the vCenter handler answers it with HTTP
 * 500 and logs the request.
 */
package com.cyvira.config.vmware.exception;

import com.cyvira.configclient.exception.NBException;

public class SyscallFailedException extends NBException {
    private static final long serialVersionUID = 5852917893159673317L;

    public SyscallFailedException(String exceptionMessage) {
        super(11, exceptionMessage);
    }
    
    public SyscallFailedException() {
        super(11);
    }
}
