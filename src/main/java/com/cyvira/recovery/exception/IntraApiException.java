package com.cyvira.recovery.exception;

/**
 * This class represents the exceptions thrown by the Rest APIs within the service
 *
 */
public class IntraApiException extends RuntimeException{
    /**
     * Unchecked, so it can cross REST calls within the service without declarations.
     */
    private static final long serialVersionUID = -2230247616263150788L;
    /**
     * Package-private and not final; it is set only by the constructors.
     */
    int errorCode;
    
    public int getErrorCode() {
        return this.errorCode;
    }
    public IntraApiException (int errorCode) {
        super();
        this.errorCode = errorCode;
    }
    public IntraApiException (int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }
}
