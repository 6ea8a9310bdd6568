/*
 * An unchecked exception for failed object migration, carrying a message and, through the second
 * constructor, the cause.
 */
package com.cyvira.accesscontrolclient.exception;

public class ObjectMigrationException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ObjectMigrationException(final String exceptionMessage) {
        super(exceptionMessage);
    }

    public ObjectMigrationException(final String exceptionMessage, final Throwable throwable) {
        super(exceptionMessage, throwable);
    }
}
