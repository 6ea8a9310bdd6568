package com.cyvira.sloengine.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;

/**
 * This is used to denote an error where the user supplied filter or meta is invalid. The errorCode
 * will be as specific as possible, and the additional details about the filter will be added as
 * error details.
 */
public class InvalidFilterException extends CyviRaLocalizableRuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Full constructor.
     */
    public InvalidFilterException(int errorCode, String errorDetails) {
        super(errorCode);
        addErrorDetail(errorDetails);
    }

}
