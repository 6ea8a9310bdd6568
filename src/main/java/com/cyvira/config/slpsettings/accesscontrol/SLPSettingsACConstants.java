/*
 * Holds the name parts, label key and prebuilt Namespace objects for SLP settings.
 * SLP_SETTINGS_NAMESPACE nests SLP-SETTINGS under PROTECTION, the same pair that
 * SLPSettingsController names in its AuthorizationNamespace annotation.
 */
package com.cyvira.config.slpsettings.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;

public final class SLPSettingsACConstants {
    private SLPSettingsACConstants() {
        throw new IllegalStateException("AccessControl utility class");
    }

    /**
     * Static string PROTECTION.
     */
    public static final String BASE = "PROTECTION";

    /**
     * Hyphenated, unlike SLPS in the window namespace; SLPSettingsController's annotation uses the
     * same spelling.
     */
    public static final String SLPSETTINGS = "SLP-SETTINGS";

    public static final String SLP_SETTINGS_NAMESPACE_LABEL = "slpsettings.namespace";

    /**
     * Static string OPERATIONS.
     */
    public static final String OPERATIONS = "OPERATIONS";

    /**
     * Representing PROTECTION namespace.
     */
    public static final Namespace BASE_NAMESPACE = new Namespace(BASE);

    /**
     * Representing PROTECTION.SLP-SETTINGS namespace.
     */
    public static final Namespace SLP_SETTINGS_NAMESPACE = new Namespace(BASE_NAMESPACE, SLPSETTINGS);
}
