package com.cyvira.diagnostics;

/**
 * The DiagnosticsConstants class defines the constants for diagnostics.
 */
public final class DiagnosticsConstants {

    /**
     * Base URL for diagnostics.
     */
    public static final String DIAGNOSTICS_BASE_URL = "/diagnostics";

    /**
     * Constants holder only, so the constructor is private and never called.
     */
    private DiagnosticsConstants() {
    }
}
