/*
 * Carries a numeric error code for server-side failures; the reports exception handler answers it
 * with HTTP 500.
 */
package com.cyvira.reports.exception;

import com.cyvira.exception.CyviRaLocalizableException;

public class InternalServerException extends CyviRaLocalizableException {
    private static final long serialVersionUID = 1L;
    public InternalServerException(int errorCode) {
        super(errorCode);
    }
}
