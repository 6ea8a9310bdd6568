package com.cyvira.config.hosts.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;

/**
 * Signals that there is a problem with host mapping
 */
public class HostMappingException extends CyviRaLocalizableRuntimeException {
    public HostMappingException(final String message, final Throwable cause) {
        // The message and cause carry the detail, since no error detail key is added.
        super(130, message, cause);
    }
}
