package com.cyvira.accesscontrolclient.service.provider;

/**
 * Thrown by a {@link MessageContext} when no message is found for a code. Unchecked, and kept
 * apart from Spring's exception of the same name, so callers can catch both side by side.
 */
public class NoSuchMessageException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * Only a message form exists and no cause is carried, so the message should name the code that
     * was not found.
     */
    public NoSuchMessageException(final String exceptionMessage) {
        super(exceptionMessage);
    }
}
