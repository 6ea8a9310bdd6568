/*
 * Bad-request exception whose code the thrower supplies, with an optional message; controller
 * advice gives it its own 400 handler.
 */
package com.cyvira.rbac.security.exception;

import com.cyvira.security.rbac.exception.BadRequestException;

public class InvalidFilterCriteriaException extends BadRequestException {

    private static final long serialVersionUID = -11242353466345L;

    public InvalidFilterCriteriaException(int errorCode) {
        super(errorCode);
    }
    public InvalidFilterCriteriaException(int errorCode, String message) {
        super(errorCode, message);
    }
}
