package com.cyvira.config.hosts.exception;

import com.cyvira.exception.CyviRaLocalizableException;

/**
 * UPLOAD FILE NO SPACE EXCEPTION.
 */
public class HostTelemetryNoSpace extends CyviRaLocalizableException {
    /**
     * Constructs basic instance of the exception.
     *
     * @param mfPodName host label
     * @param fileName upload file name
     * @param fileSize file size
     */
    public HostTelemetryNoSpace(final String mfPodName, final String fileName, final int fileSize) {
        // The argument order pod name, file name, then size must match the placeholders of the
        // message key.
        super(8710);
        addErrorDetail("host.error.telemetry.UploadDiskFull",
                new String[]{mfPodName, fileName, String.valueOf(fileSize)});
    }
}
