package com.cyvira.passwordcrypt.exception;

/**
 * Manages messages from the IvUtil class.
 */
public class IvUtilException extends Exception {

    /**
     * Checked exception carrying only a message for IvUtil failures.
     */
    public IvUtilException(final String message) {
        super(message);
    }
    
}
