package com.cyvira.config.hosts.exception;

import com.cyvira.exception.CyviRaLocalizableException;

/**
 * UPLOAD FILE IS EMPTY.
 */
public class HostTelemetryEmptyFile extends CyviRaLocalizableException {
    /**
     * Constructs basic instance of the exception.
     *
     * @param fileName upload file name
     */
    public HostTelemetryEmptyFile(final String fileName) {
        // The file name is the only argument to the localized message.
        super(8713);
        addErrorDetail("host.error.telemetry.UploadFileEmpty", new String[]{fileName});
    }
}
