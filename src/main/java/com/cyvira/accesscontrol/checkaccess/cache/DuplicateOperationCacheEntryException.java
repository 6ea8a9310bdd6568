package com.cyvira.accesscontrol.checkaccess.cache;

/**
 *
 * Exception indicating there have been an operation cache insertion of
 * an operation name with a different value, or of a value that is already
 * associated with a different operation name.
 */
public class DuplicateOperationCacheEntryException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public DuplicateOperationCacheEntryException(String message) {
        super(message);
    }

    public DuplicateOperationCacheEntryException(String message, Throwable cause) {
        super(message, cause);
    }
}
