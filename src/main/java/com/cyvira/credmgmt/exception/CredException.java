package com.cyvira.credmgmt.exception;

/**
 * 
 * Custom Exception class used by Common library
 *
 */
public class CredException extends RuntimeException {
    
    public CredException(String message) {
        super(message);
    }    
    
    public CredException(String message, Throwable cause) {
        super(message, cause);
    }
}
