package com.cyvira.socket.bprd;

/**
 * This class contains constants used in Bprd request builder and services
 */
public final class BprdConstants {
    /**
     * invalid argument used in building request buffer for hostname not applicable
     */
    public static final String UNKNOWN_LOGIN_HOSTNAME = "NOT_APPLICABLE";

    /**
     * invalid argument used in building request buffer for domain not applicable
     */
    public static final String UNKNOWN_LOGIN_DOMAIN_NAME = "NOT_APPLICABLE";

    /**
     * constant for representing empty string
     */
    public static final String EMPTY_VALUE = "EMPTY";

    /**
     * private constructor to avoid object creation
     */
    private BprdConstants() {
    }
}
