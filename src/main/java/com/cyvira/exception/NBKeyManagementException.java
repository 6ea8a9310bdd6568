/*
 * Unchecked localizable exception built only from a caller-given error code, without details or
 * cause.
 */
package com.cyvira.exception;

public class NBKeyManagementException extends CyviRaLocalizableRuntimeException {

    public NBKeyManagementException(int errorCode) {
        super(errorCode);
    }
}
