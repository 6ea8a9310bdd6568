/*
 * Unchecked localizable error for a host configuration setting that already exists, built from a
 * fixed numeric code and a message key filled with the setting name.
 */
package com.cyvira.bpconfig.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;

/**
 * Exception class for host configuration setting already exists
 */
public class BpconfigSettingAlreadyExistsException extends CyviRaLocalizableRuntimeException {
    public BpconfigSettingAlreadyExistsException(String setting) {
        super(8735);
        addErrorDetail("host.error.configuration.Exist",
                new String[] { setting });
    }
}
