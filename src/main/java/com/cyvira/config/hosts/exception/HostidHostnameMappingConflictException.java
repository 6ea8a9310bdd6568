package com.cyvira.config.hosts.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;

/**
 * A host ID to host name mapping conflicts with an existing one.
 */
public class HostidHostnameMappingConflictException extends CyviRaLocalizableRuntimeException {
    /**
     * Constructs basic instance of the exception.
     */
    public HostidHostnameMappingConflictException() {
        // No error details are added, so the code alone identifies this conflict.
        super(8715);
    }
}
