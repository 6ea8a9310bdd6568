/*
 * Reports bad client input with a numeric error code; ReportControllerExceptionHandler answers it
 * with HTTP 400.
 */
package com.cyvira.reports.exception;

import com.cyvira.exception.CyviRaLocalizableException;

public class InvalidInputException extends CyviRaLocalizableException {
    private static final long serialVersionUID = -7926077263663987338L;

    public InvalidInputException(int errorCode) {
        super(errorCode);
    }
}
