package com.cyvira.bpconfig.exception;

import com.cyvira.exception.CyviRaLocalizableException;

/**
 * Exception class for host configuration setting does not exist
 */
public class BpconfigSettingDoesNotExistException extends CyviRaLocalizableException {
    public BpconfigSettingDoesNotExistException(String setting) {
        // Carries its own error code; the setting name fills the message.
        super(8734);
        addErrorDetail("host.error.configuration.NotExist",
                new String[] { setting });
    }
}
