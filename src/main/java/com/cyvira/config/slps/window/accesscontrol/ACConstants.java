/*
 * Holds the name parts and prebuilt Namespace objects for SLP windows. SLP_WINDOW_NAMESPACE nests
 * SLPS and WINDOWS under the PROTECTION base, and it is the namespace SLPWindowAccessControlPlugin
 * registers.
 */
package com.cyvira.config.slps.window.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;

public class ACConstants {
    /**
     * Throws so that even reflective instantiation fails; every member of the class is static.
     */
    private ACConstants() {
        throw new IllegalStateException("AccessControl utility class");
    }

    /**
     * Static string PROTECTION.
     */
    public static final String BASE = "PROTECTION";

    public static final String SLPS = "SLPS";

    public static final String WINDOWS = "WINDOWS";

    /**
     * Static string OPERATIONS.
     */
    public static final String OPERATIONS = "OPERATIONS";

    /**
     * Representing PROTECTION namespace.
     */
    public static final Namespace BASE_NAMESPACE = new Namespace(ACConstants.BASE);

    /**
     * Representing PROTECTION.SLPS.WINDOWS namespace.
     */
    public static final Namespace SLP_WINDOW_NAMESPACE = new Namespace(BASE_NAMESPACE, SLPS, WINDOWS);
}
