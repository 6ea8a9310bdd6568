/*
 * Unchecked exception for data classification service failures. It carries an error code, a
 * message and an optional cause through to its localizable runtime base class.
 */
package com.cyvira.config.dataclassifications.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;

public class DataClassificationServiceException extends CyviRaLocalizableRuntimeException {
    public DataClassificationServiceException(int errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }

    public DataClassificationServiceException(int errorCode, String errorMsg, Throwable cause) {
        super(errorCode, errorMsg, cause);
    }
}
