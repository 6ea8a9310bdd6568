/*
 * Unchecked exception that holds either a message or a cause, or an HTTP status with an error code
 * and error text. Fields not set by the chosen constructor stay 0 or empty.
 */
package com.cyvira.intraapi;

public class IntraApiServiceException extends RuntimeException {

    private static final long serialVersionUID = 1L;
    private int httpStatusCode = 0;
    private int nbErrorCode = 0;
    private String nbErrorMsg = "";

    public IntraApiServiceException(Throwable t) {
        super(t);
    }

    public IntraApiServiceException(String message) {
        super(message);
    }

    /**
     * Leaves the exception's own message and cause null; the details can be read only through the
     * getters.
     */
    public IntraApiServiceException(int httpResponseCode, int nbErrorCode, String nbErrorMsg) {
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
