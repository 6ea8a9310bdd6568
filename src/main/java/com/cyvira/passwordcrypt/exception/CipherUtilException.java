package com.cyvira.passwordcrypt.exception;

/**
 * Manages messages from the CipherUtil class.
 */
public class CipherUtilException extends Exception {

    /**
     * Checked exception carrying only a message for CipherUtil failures.
     */
    public CipherUtilException(final String message) {
        super(message);
    }
    
}
