package com.cyvira.config.hosts.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;

/**
 * Signals that there was an problem with HostCertificatesMappingService
 */
public class HostCertificatesMappingServiceException extends CyviRaLocalizableRuntimeException {

    public HostCertificatesMappingServiceException(final String message, final Throwable cause) {
        // Shares code 130 with HostMappingException, so only the message and cause tell the two
        // apart.
        super(130, message, cause);
    }

}
