package com.cyvira.accesscontrolclient.exception;

/**
 * Unchecked failure while registering what an access controlled service declares (operations,
 * namespaces, roles, grants, rules, migrations); the two-argument form keeps the cause.
 */
public class ServiceRegistrationException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * For failures found during registration itself, where the message alone must say what went
     * wrong.
     */
    public ServiceRegistrationException(final String exceptionMessage) {
        super(exceptionMessage);
    }

    public ServiceRegistrationException(final String exceptionMessage, final Throwable throwable) {
        super(exceptionMessage, throwable);
    }
}
