/*
 * Plain runtime exception for cleanup failures, with an optional cause; the controller advice has
 * no dedicated handler for it.
 */
package com.cyvira.sloengine.exception;

public class SloEngineCleanupException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public SloEngineCleanupException(String msg) {
        super(msg);
    }

    /**
     * Full constructor.
     */
    public SloEngineCleanupException(String msg, Throwable cause) {
        super(msg, cause);
    }

}
