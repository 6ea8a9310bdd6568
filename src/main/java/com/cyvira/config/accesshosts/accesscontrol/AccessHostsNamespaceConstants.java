/*
 * Holds the namespace paths used to register access hosts with access control and to check access
 * to them; every path is an array of string segments that includes ACCESSHOSTS.
 */
package com.cyvira.config.accesshosts.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;

public class AccessHostsNamespaceConstants {

    private AccessHostsNamespaceConstants() {}

    public static final String ACCESSHOSTS = "ACCESSHOSTS";

    public static final Namespace ACCESS_HOSTS_NAMESPACE = new Namespace(new String[] { RootNamespaces.MANAGE.leaf(),
            ACCESSHOSTS });

    /**
     * The operation paths spell out their segments literally instead of taking them from
     * RootNamespaces, so renaming a root segment needs an edit here as well.
     */
    public static final Namespace ACCESS_HOST_OPERATION_VIEW = new Namespace(new String[] { "OPERATIONS", "MANAGE",
            ACCESSHOSTS, "VIEW" });
    public static final Namespace ACCESS_HOST_OPERATION_CREATE = new Namespace(new String[] { "OPERATIONS",
            "MANAGE", ACCESSHOSTS, "CREATE" });
    public static final Namespace ACCESS_HOST_OPERATION_DELETE = new Namespace(new String[] { "OPERATIONS",
            "MANAGE", ACCESSHOSTS, "DELETE" });
}
