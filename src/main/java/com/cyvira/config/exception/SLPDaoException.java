/*
 * NB exception that stores its own error code next to a message and overrides getErrorCode to
 * return it.
 */
package com.cyvira.config.exception;

import com.cyvira.configclient.exception.NBException;

public class SLPDaoException extends NBException {
    private static final long serialVersionUID = 8915562953923584773L;
    
    private final int errorCode;
    
    public SLPDaoException(int errorCode, String msg) {
        super(msg);
        this.errorCode = errorCode;
    }

    @Override
    public int getErrorCode() {
        return this.errorCode;
    }
}
