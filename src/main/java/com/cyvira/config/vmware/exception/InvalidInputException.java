/*
 * Carries an error code chosen by the thrower rather than a fixed one, and reports it through
 * getErrorCode in place of the superclass value.
 */
package com.cyvira.config.vmware.exception;

import com.cyvira.configclient.exception.NBException;

public class InvalidInputException extends NBException {

    private static final long serialVersionUID = -7926077263663987338L;

    /**
     * Set once in each constructor; the code-only constructor pairs it with an empty message.
     */
    private final int errCode;

    public InvalidInputException(int errorCode, String errorMessage){
        super(errorMessage);
        this.errCode = errorCode;
    }

    public InvalidInputException(int errorCode){
        super("");
        this.errCode = errorCode;
    }

    @Override
    public int getErrorCode() {
        return errCode;
    }

}
