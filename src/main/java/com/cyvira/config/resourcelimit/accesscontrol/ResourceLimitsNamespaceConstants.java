/*
 * Namespace paths for resource-limit access control. The object namespace is
 * MANAGE/RESOURCELIMITS, and each operation path prefixes that with OPERATIONS and appends VIEW,
 * CREATE, DELETE or UPDATE.
 */
package com.cyvira.config.resourcelimit.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;

public class ResourceLimitsNamespaceConstants {
    /**
     * Shared segment, so all five paths spell the resource name identically.
     */
    public static final String RESOURCELIMITS = "RESOURCELIMITS";
    public static final Namespace RESOURCE_LIMITS_NAMESPACE = new Namespace(new String[] {"MANAGE", RESOURCELIMITS});
    public static final Namespace RESOURCE_LIMIT_OPERATION_VIEW =
            new Namespace(new String[] {"OPERATIONS", "MANAGE", RESOURCELIMITS, "VIEW"});
    public static final Namespace RESOURCE_LIMIT_OPERATION_CREATE =
            new Namespace(new String[] {"OPERATIONS", "MANAGE", RESOURCELIMITS, "CREATE"});
    public static final Namespace RESOURCE_LIMIT_OPERATION_DELETE =
            new Namespace(new String[] {"OPERATIONS", "MANAGE", RESOURCELIMITS, "DELETE"});
	public static final Namespace RESOURCE_LIMIT_OPERATION_UPDATE =
            new Namespace(new String[] {"OPERATIONS", "MANAGE", RESOURCELIMITS, "UPDATE"});

    /**
     * Private constructor keeps this holder of constants from being instantiated.
     */
    private ResourceLimitsNamespaceConstants() {
    }
}
