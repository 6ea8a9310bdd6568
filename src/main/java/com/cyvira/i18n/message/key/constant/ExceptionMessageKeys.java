package com.cyvira.i18n.message.key.constant;

/**
 * Message bundle keys for exception messages.
 */
public final class ExceptionMessageKeys {

    /**
     * Constant holder only; no instances are expected.
     */
    private ExceptionMessageKeys() {
        // Private constructor to prevent instantiation
    }

    public static final String ACCESS_DENIED = "exception.error.AccessDenied";
    public static final String PERMISSION_DENIED = "exception.error.PermissionDenied";
    /**
     * The constant name drops a letter from RESOLVE, but the value is spelled out in full; keep
     * the constant name as it is used.
     */
    public static final String UNABLE_TO_REOLVE_DNS = "exception.error.UnableToResolveDNS";
    public static final String UNABLE_TO_CONNECT_HOST = "exception.error.UnableToConnectHost";
}
