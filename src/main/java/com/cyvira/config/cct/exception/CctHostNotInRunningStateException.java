/*
 * Error for a CCT host that is not running, which keeps the caller's code in its own field.
 */
package com.cyvira.config.cct.exception;

import com.cyvira.exception.CyviRaLocalizableException;

public class CctHostNotInRunningStateException extends CyviRaLocalizableException {

    private static final long serialVersionUID = 1L;
    /**
     * Same value passed to super; getErrorCode returns this field rather than the parent's.
     */
    private final int errorCode;


    /**
     * @param errCode
     */
    public CctHostNotInRunningStateException(int errCode) {
        super(errCode);
        errorCode = errCode;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }
}
