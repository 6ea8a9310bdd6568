package com.cyvira.bpconfig.exception;

import com.cyvira.exception.CyviRaLocalizableException;

/**
 * Exception class for host configuration server file enablement disallowed
 */
public class BpconfigSettingDisallowServerFileEnableException extends CyviRaLocalizableException {
    public BpconfigSettingDisallowServerFileEnableException(String setting) {
        // Carries its own error code, with the setting name as the message argument.
        super(8736);
        addErrorDetail("host.error.configuration.Enable",
                new String[] { setting });
    }
}
