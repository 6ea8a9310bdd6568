package com.cyvira.config.hosts.exception;

import com.cyvira.exception.CyviRaLocalizableException;

/**
 * Telemetry cache folder cannot be found exception.
 */
public class HostTelemetryCacheNotExist extends CyviRaLocalizableException {
    /**
     * Constructs basic instance of the exception.
     *
     * @param folderPath folder name
     */
    public HostTelemetryCacheNotExist(final String folderPath) {
        // The folder path is passed as the only argument to the localized message.
        super(8711);
        addErrorDetail("host.error.telemetry.UploadFolderNotExist", new String[]{folderPath});
    }
}
