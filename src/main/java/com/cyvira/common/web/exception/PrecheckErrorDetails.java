/*
 * ErrorDetails with an extra token type string, set through the three-argument constructor or
 * setTokenType.
 */
package com.cyvira.common.web.exception;

public class PrecheckErrorDetails extends ErrorDetails {

    /**
     * Starts as an empty string rather than null.
     */
    private String tokenType = "";

    public PrecheckErrorDetails() {
        super();
    }

    public PrecheckErrorDetails(final int errorCode, final String errorMessage) {
        super(errorCode, errorMessage);
    }

    public PrecheckErrorDetails(final int errorCode, final String errorMessage, final String tt) {
        super(errorCode, errorMessage);
        tokenType = tt;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String t) {
        tokenType = t;
    }

}
