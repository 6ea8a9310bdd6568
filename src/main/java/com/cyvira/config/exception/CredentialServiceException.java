/*
 * Unchecked credential service exception with no arguments. Every instance carries error code 130.
 */
package com.cyvira.config.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;

public class CredentialServiceException extends CyviRaLocalizableRuntimeException {

    private static final long serialVersionUID = 1L;
    
    public CredentialServiceException() {
        super(130);
    }

}
