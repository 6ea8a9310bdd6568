/*
 * Checked exception raised when a requested recovery point entity cannot be found.
 */
package com.cyvira.recoverypointserviceclient.exception;

public class EntityNotFoundException extends Exception {
    public EntityNotFoundException(){
        super();
    }

    /**
     * Keeps the original cause for callers.
     */
    public EntityNotFoundException(String errorMessage,
            Throwable t) {
        super(errorMessage,t);
    }

    public EntityNotFoundException(String errorMessage) {
        super(errorMessage);
    }
}
