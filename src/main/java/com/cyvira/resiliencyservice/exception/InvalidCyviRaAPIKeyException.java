/*
 * Signals an invalid API key with fixed code 6052 for localized reporting.
 */
package com.cyvira.resiliencyservice.exception;

import com.cyvira.exception.CyviRaLocalizableException;

public class InvalidCyviRaAPIKeyException extends CyviRaLocalizableException {

    public InvalidCyviRaAPIKeyException() {
        super(6052);

    }
}
