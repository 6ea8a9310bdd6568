/*
 * Holds the shared segment strings and Namespace values that both access-control services register
 * and grant. Resource namespaces are built from the segment strings. Operation namespaces repeat
 * those segments after a leading OPERATIONS segment and end with the operation name.
 */
package com.cyvira.cloud.accesscontrol.utils;

import com.cyvira.accesscontrolclient.domain.Namespace;

public class AccessControlConstants {

    /**
     * The private constructor blocks instantiation, so the class is used only through its static
     * members.
     */
    private AccessControlConstants() {
    }

    public static final String STORAGE = "STORAGE";
    public static final String MANAGE = "MANAGE";
    public static final String CLOUD = "CLOUD";
    public static final String HOSTS = "HOSTS";
    public static final Namespace CLOUD_BASE_NAMESPACE = new Namespace(STORAGE);
    public static final Namespace MANAGE_HOSTS_BASE_NAMESPACE = new Namespace(MANAGE, HOSTS);
    /**
     * Built by nesting CLOUD_BASE_NAMESPACE, which gives the segments STORAGE then CLOUD.
     * MANAGE_HOSTS_BASE_NAMESPACE is instead built directly from two strings.
     */
    public static final Namespace CLOUD_NAMESPACE = new Namespace(CLOUD_BASE_NAMESPACE, CLOUD);
    public static final String REINITIALIZE_OPERATION = "REINITIALIZE";
    public static final String LEGACY_STATUS_OPERATION = "LEGACY_STATUS";
    /**
     * The segments here mirror CLOUD_NAMESPACE, with OPERATIONS before them and REINITIALIZE after
     * them.
     */
    public static final Namespace STORAGE_CLOUD_REINITIALIZE_OPERATION = new Namespace("OPERATIONS", STORAGE, CLOUD, REINITIALIZE_OPERATION);
    public static final Namespace HOST_LEGACY_STATUS_OPERATION = new Namespace("OPERATIONS", MANAGE, HOSTS, LEGACY_STATUS_OPERATION);
}
