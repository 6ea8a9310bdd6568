/*
 * Holds the access-control namespace MANAGE, RETENTION-LEVELS used to register retention-level
 * permissions.
 */
package com.cyvira.config.retentionlevel.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;

/**
 * Constants which relate to access-control/RBAC namespaces.
 */
public class NamespaceConstants {

    public static final Namespace RETENTION_LEVELS_NAMESPACE = new Namespace(new String[] {"MANAGE", "RETENTION-LEVELS"});

}
