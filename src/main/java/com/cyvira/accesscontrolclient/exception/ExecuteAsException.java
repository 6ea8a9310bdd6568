package com.cyvira.accesscontrolclient.exception;

/**
 * Wraps a checked exception as its cause.
 */
public class ExecuteAsException extends Exception {

    /**
     * Checked wrapper: the original exception is kept as the cause.
     */
    public ExecuteAsException(Throwable e) {
        super(e);
    }
}
