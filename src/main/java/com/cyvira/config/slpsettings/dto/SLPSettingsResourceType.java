package com.cyvira.config.slpsettings.dto;

/**
 * Holds resource type names shared by annotations and code that resolves them.
 */
public class SLPSettingsResourceType {
    /**
     * Must be a compile-time constant to be usable as an annotation value.
     */
    public static final String SLP_SETTINGS_TYPE = "slpSettings";

    private SLPSettingsResourceType() {
        // This constructor is intentionally empty. It should not be instantiated.
    }
}
