/*
 * Checked exception for failures when reading or writing recovery point data.
 */
package com.cyvira.recoverypointserviceclient.exception;

public class DataAccessException extends Exception {
    public DataAccessException(){
        super();
    }

    /**
     * Keeps the underlying cause attached.
     */
    public DataAccessException(String errorMessage,
            Throwable t) {
        super(errorMessage,t);
    }

    public DataAccessException(String errorMessage) {
        super(errorMessage);
    }
}
