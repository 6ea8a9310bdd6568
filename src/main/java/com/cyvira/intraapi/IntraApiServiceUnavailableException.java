/*
 * Unchecked exception that holds either a message or a cause, or an HTTP status with an error code
 * and error text. Fields not set by the constructor used keep 0 or the empty string.
 */
package com.cyvira.intraapi;

public class IntraApiServiceUnavailableException extends RuntimeException {

    private static final long serialVersionUID = 1L;
    private int httpStatusCode = 0;
    private int nbErrorCode = 0;
    private String nbErrorMsg = "";

    public IntraApiServiceUnavailableException(Throwable t) {
        super(t);
    }

    public IntraApiServiceUnavailableException(String message) {
        super(message);
    }

    /**
     * Sets no message or cause, so getMessage returns null and the details can be read only
     * through the getters.
     */
    public IntraApiServiceUnavailableException(int httpResponseCode, int nbErrorCode, String nbErrorMsg) {
        this.httpStatusCode = httpResponseCode;
        this.nbErrorCode = nbErrorCode;
        this.nbErrorMsg = nbErrorMsg;
    }
    
    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public int getNbErrorCode() {
        return nbErrorCode;
    }

    public String getNbErrorMsg() {
        return nbErrorMsg;
    }
}
