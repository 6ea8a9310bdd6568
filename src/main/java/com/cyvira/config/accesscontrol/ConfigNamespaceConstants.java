/*
 * Holds shared RBAC constants: the CREATE operation name and a base namespace with the single
 * segment MANAGE. The private constructor stops instantiation.
 */
package com.cyvira.config.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;

/**
 * Represents RBAC namespaces.
 */
public class ConfigNamespaceConstants {

    public static final String CREATE = "CREATE";

    public static final Namespace BASE_NAMESPACE = new Namespace(new String[]{"MANAGE"});

    private ConfigNamespaceConstants() {
    }
}
