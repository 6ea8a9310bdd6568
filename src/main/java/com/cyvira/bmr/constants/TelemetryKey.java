package com.cyvira.bmr.constants;

/**
 * TelemetryKey is where we can maintain a list of telemetry keys.
 *
 */
public class TelemetryKey {
    private TelemetryKey() {
        // Throws even on reflective instantiation, so the class only ever serves its constants.
        throw new IllegalAccessError("Utility class");
    }
    
    /**
     * Telemetry keys; the type and request keys share the user context key as a prefix.
     */
    public static final String EXTERNAL_PROCEDURES_USER_CONTEXT = "com.cyvira.bmr.eps";
    public static final String EXTERNAL_PROCEDURES_EPTYPE = "com.cyvira.bmr.eps.eptype";
    public static final String EXTERNAL_PROCEDURES_EPREQUEST = "com.cyvira.bmr.eps.eprequest";
}
