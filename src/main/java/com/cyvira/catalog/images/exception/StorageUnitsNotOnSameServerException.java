/*
 * Exception that carries a numeric error code alongside the message it passes to NBException.
 */
package com.cyvira.catalog.images.exception;

import com.cyvira.common.exception.NBException;

/**
 * Storage Units Not on Same Server exception class.
 */

public class StorageUnitsNotOnSameServerException extends NBException {

    private static final long serialVersionUID = 1L;

    /**
     * The code is final, set once in the constructor, and read back through getErrorCode.
     */
    private final int errCode;

    public StorageUnitsNotOnSameServerException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errCode = errorCode;
    }

    public int getErrorCode() {
        return errCode;
    }

}
