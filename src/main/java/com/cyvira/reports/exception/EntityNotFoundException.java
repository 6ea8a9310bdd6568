/*
 * Reports a missing entity with a numeric error code; ReportControllerExceptionHandler answers it
 * with HTTP 404.
 */
package com.cyvira.reports.exception;

import com.cyvira.exception.CyviRaLocalizableException;

public class EntityNotFoundException extends CyviRaLocalizableException {
    private static final long serialVersionUID = -7926077263663987338L;

    public EntityNotFoundException(int errorCode) {
        super(errorCode);
    }
}
