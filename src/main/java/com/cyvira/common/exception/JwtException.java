/*
 * Signals a Jwt authorization failure as a checked exception that keeps an integer error code
 * beside its message.
 */
package com.cyvira.common.exception;

/**
 *
 * Throw error when any error during Jwt authorization
 */
public class JwtException extends NBException {

    private static final long serialVersionUID = -7926077263663987338L;
    private final int errCode;

    public JwtException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errCode = errorCode;
    }

    /**
     * Passes an empty string, so getMessage returns empty text instead of null.
     */
    public JwtException(int errorCode) {
        super("");
        this.errCode = errorCode;
    }
    public int getErrorCode() {
        return this.errCode;
    }
}
