/*
 * Signals invalid resiliency server credentials, carrying fixed code 6051 for localized error
 * reporting.
 */
package com.cyvira.resiliencyservice.exception;

import com.cyvira.exception.CyviRaLocalizableException;

public class InvalidResiliencyServerCredentialsException extends CyviRaLocalizableException {

    public InvalidResiliencyServerCredentialsException() {
        super(6051);

    }
}
