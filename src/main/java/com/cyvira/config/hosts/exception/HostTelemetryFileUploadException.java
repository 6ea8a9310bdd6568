package com.cyvira.config.hosts.exception;

import com.cyvira.exception.CyviRaLocalizableException;

/**
 * Upload file failed exception.
 */
public class HostTelemetryFileUploadException extends CyviRaLocalizableException {
    /**
     * Constructs basic instance of the exception.
     *
     * @param fileName upload file name
     */
    public HostTelemetryFileUploadException(final String fileName) {
        // Both constructors use code 8712 and the same detail key, so callers see one error either
        // way.
        super(8712);
        addErrorDetail("host.error.telemetry.UploadFailed", new String[]{fileName});
    }

    /**
     * Constructs basic instance of the exception.
     *
     * @param fileName upload file name
     * @param cause the cause exception
     */
    public HostTelemetryFileUploadException(final String fileName, Throwable cause) {
        // This form keeps the cause, so the underlying upload failure stays in the chain.
        super(8712, cause);
        addErrorDetail("host.error.telemetry.UploadFailed", new String[]{fileName});
    }
}
