/*
 * An unchecked exception that carries a message and, through the second constructor, the cause
 * that triggered it.
 */
package com.cyvira.accesscontrolclient.exception;

public class AccessHostUpdateException extends RuntimeException {
    public AccessHostUpdateException(final String exceptionMessage) {
        super(exceptionMessage);
    }

    public AccessHostUpdateException(final String exceptionMessage, final Throwable throwable) {
        super(exceptionMessage, throwable);
    }
}
