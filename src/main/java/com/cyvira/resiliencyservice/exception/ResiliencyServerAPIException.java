/*
 * Reports a resiliency server API failure, using code 6053 by default or a caller-chosen code
 * through the second constructor.
 */
package com.cyvira.resiliencyservice.exception;

import com.cyvira.exception.CyviRaLocalizableException;

public class ResiliencyServerAPIException extends CyviRaLocalizableException {

    private static final long serialVersionUID = 1L;

    public ResiliencyServerAPIException() {
        super(6053);
    }

    public ResiliencyServerAPIException(int nbStatusCode) {
        super(nbStatusCode);
    }
}
