/*
 * A localizable exception identified by a numeric message id rather than by text; the second
 * constructor also keeps the throwable that caused it.
 */
package com.cyvira.accesscontrolclient.exception;

import com.cyvira.exception.CyviRaLocalizableException;

public class ObjectRegistrationException extends CyviRaLocalizableException {
    private static final long serialVersionUID = 1L;

    public ObjectRegistrationException(int messageId) {
        super(messageId);
    }

    public ObjectRegistrationException(final int exceptionMessageId, final Throwable throwable) {
        super(exceptionMessageId, throwable);
    }
}
