/*
 * Carries an integer error code alongside a checked exception message; callers read the code back
 * with getErrorCode.
 */
package com.cyvira.common.exception;

/**
 * Thrown when an entity (network resource) is not found
 */
public class EntityNotFoundException extends NBException{

    private static final long serialVersionUID = -7926077263663987338L;
    private final int errCode;
    public EntityNotFoundException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errCode = errorCode;
    }


    /**
     * Without a message, getMessage returns an empty string rather than null.
     */
    public EntityNotFoundException(int errorCode) {
        super("");
        this.errCode = errorCode;
    }

    public int getErrorCode() {
        return this.errCode;
    }
}
