/*
 * Keeps the telemetry context name, the login success and failure event keys, and a one-week
 * duration as constants.
 */
package com.cyvira.webapp.gateway.rest.common;

public class TelemetryKey {
    public static final String LOGIN_USER_CONTEXT = "com.cyvira.webapp.gateway";
    public static final String USER_SUCCESSFUL_AUTHENTICATION_USING_CERTIFICATE = "userloginwithcertificate";
    public static final String USER_SUCCESSFUL_AUTHENTICATION_USING_CREDENTIALS = "userloginwithcredentials";
    public static final String USER_FAILED_AUTHENTICATION_USING_CERTIFICATE = "userloginfailedwithcertificate";
    public static final String USER_FAILED_AUTHENTICATION_USING_CREDENTIALS = "userloginfailedwithcredentials";
    /**
     * One week in seconds: 7 × 24 × 3600 = 604800.
     */
    public static final long ONE_WEEK_EPOCH = 604800L;

    /**
     * Throwing here blocks creation even through reflection, not only through normal construction.
     */
    private TelemetryKey() {
        throw new IllegalAccessError("Utility class");
    }
}
