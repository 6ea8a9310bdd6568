package com.cyvira.troubleshooting.util;

/**
 * This class holds all constant values used in Troubleshooting operations
 */
public final class TroubleshootingConstants {
    private TroubleshootingConstants() {
        // Throwing keeps the constants holder from being instantiated even by reflection.
        throw new IllegalStateException("Constants class");
    }
    
    /**
     * Default string
     */
    public static final String DEFAULT_STRING = "***default***";
}
