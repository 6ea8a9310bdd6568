/*
 * Reports that the resiliency server is unavailable, with fixed code 6050; its handler answers
 * HTTP 500.
 */
package com.cyvira.resiliencyservice.exception;

import com.cyvira.exception.CyviRaLocalizableException;

public class ResiliencyServerUnavailableException extends CyviRaLocalizableException {

    private static final long serialVersionUID = 1L;

    public ResiliencyServerUnavailableException() {
        super(6050);
    }
}
