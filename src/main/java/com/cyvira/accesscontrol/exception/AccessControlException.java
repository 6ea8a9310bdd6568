package com.cyvira.accesscontrol.exception;

/**
 * Unchecked failure of an access control request, such as registering an object with access
 * control; callers log it or pass it on without declaring it.
 */
public class AccessControlException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * Only a form with a cause exists, so every throw wraps the failure that led to it.
     */
    public AccessControlException(final String exceptionMessage, final Throwable throwable) {
        super(exceptionMessage, throwable);
    }
}
