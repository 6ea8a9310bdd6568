package com.cyvira.config.hosts.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;

/**
 * UPLOAD FILE EXISTS ALREADY.
 */
public class HostTelemetryExists extends CyviRaLocalizableRuntimeException {
    /**
     * Constructs basic instance of the exception.
     *
     * @param fileName upload file name
     */
    public HostTelemetryExists(final String fileName) {
        // Unlike the other telemetry errors this one is unchecked, so callers need not declare it.
        super(8709);
        addErrorDetail("host.error.telemetry.FileExists", new String[]{fileName});
    }
}
