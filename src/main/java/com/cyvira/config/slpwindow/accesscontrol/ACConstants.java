/*
 * Holds the access-control names for SLP windows and the namespace objects built from them, with
 * SLP_WINDOW_NAMESPACE nested under the PROTECTION base; the constructor throws to block
 * instantiation.
 */
package com.cyvira.config.slpwindow.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;

public class ACConstants {
    public static final String BASE = "PROTECTION";
    public static final String WINDOWS = "SLP-WINDOWS";
    public static final String OPERATIONS = "OPERATIONS";

    private ACConstants() {
        throw new IllegalStateException("AccessControl utility class");
    }

    public static final Namespace BASE_NAMESPACE = new Namespace(BASE);

    public static final Namespace SLP_WINDOW_NAMESPACE = new Namespace(BASE_NAMESPACE, WINDOWS);
}
