/*
 * Holds the names used to build the SLP access control namespace, which sits as a child of the
 * PROTECTION base namespace.
 */
package com.cyvira.config.slps.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;

public final class ACConstants {

    public static final String BASE = "PROTECTION";

    public static final String SLPS = "SLPS";

    public static final String OPERATIONS = "OPERATIONS";

    /**
     * Throwing here stops instantiation even through reflection.
     */
    private ACConstants() {
        // For AccessControl utility class
        throw new IllegalStateException("AccessControl utility class");
    }

    /**
     * Static fields are set in source order, so this must come before SLP_NAMESPACE, which uses
     * it.
     */
    public static final Namespace BASE_NAMESPACE = new Namespace(BASE);
    public static final Namespace SLP_NAMESPACE = new Namespace(BASE_NAMESPACE, SLPS);

}
