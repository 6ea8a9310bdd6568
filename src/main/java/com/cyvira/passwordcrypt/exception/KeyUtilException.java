package com.cyvira.passwordcrypt.exception;

/**
 * Manages messages from the KeyUtil class.
 */
public class KeyUtilException extends Exception {

    /**
     * Checked exception carrying only a message for KeyUtil failures.
     */
    public KeyUtilException(final String message) {
        super(message);
    }
    
}
