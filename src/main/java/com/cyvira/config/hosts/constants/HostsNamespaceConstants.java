/*
 * Declares fixed Namespace constants for host operations, built from four shared segment strings.
 * Each constant lists its segments in order: the first two are base namespaces, and the rest sit
 * under OPERATIONS/MANAGE/HOSTS.
 */
package com.cyvira.config.hosts.constants;

import com.cyvira.accesscontrolclient.domain.Namespace;

/**
 * Access control namespaces and operations of the host services; the paths are the ones the host
 * controllers name in their authorization annotations.
 */
public final class HostsNamespaceConstants {
    /**
     * Shared segments, so each spelling is written once and every namespace below agrees on it.
     */
    private static final String OPERATIONS = "OPERATIONS";
    private static final String MANAGE = "MANAGE";
    private static final String HOSTS = "HOSTS";
    private static final String HOSTMAPPINGS = "HOSTMAPPINGS";

    // MANAGE/HOSTS
    public static final Namespace MANAGE_BASE_NAMESPACE = new Namespace(MANAGE, HOSTS);
    // MANAGE/HOSTS/CDP-GATEWAY
    public static final Namespace MANAGE_BASE_CDP_NAMESPACE = new Namespace(MANAGE, HOSTS, "CDP-GATEWAY");

    /**
     * Host-level operations are OPERATIONS/MANAGE/HOSTS followed by one action segment, for
     * example OPERATIONS/MANAGE/HOSTS/RESET; RENEW_ADD ends in RENEW.
     */
    public static final Namespace COMMENT_HOSTS = new Namespace(OPERATIONS, MANAGE, HOSTS, "COMMENT");
    public static final Namespace VALIDATE_HOSTS = new Namespace(OPERATIONS, MANAGE, HOSTS, "VALIDATE");
    public static final Namespace RELOAD_HOSTS = new Namespace(OPERATIONS, MANAGE, HOSTS, "RELOAD");
    public static final Namespace RESET_HOST = new Namespace(OPERATIONS, MANAGE, HOSTS, "RESET");
    public static final Namespace RECREATE_HOST = new Namespace(OPERATIONS, MANAGE, HOSTS, "RECREATE");
    public static final Namespace RENEW_ADD = new Namespace(OPERATIONS, MANAGE, HOSTS, "RENEW");

    /**
     * Mapping operations go one level deeper, under OPERATIONS/MANAGE/HOSTS/HOSTMAPPINGS, and end
     * in their action, for example OPERATIONS/MANAGE/HOSTS/HOSTMAPPINGS/VIEW.
     */
    public static final Namespace DELETE_HOST_MAPPINGS = new Namespace(OPERATIONS, MANAGE, HOSTS, HOSTMAPPINGS, "DELETE");
    public static final Namespace UPDATE_HOST_MAPPINGS = new Namespace(OPERATIONS, MANAGE, HOSTS, HOSTMAPPINGS, "UPDATE");
    public static final Namespace UPGRADE_HOST_MAPPINGS = new Namespace(OPERATIONS, MANAGE, HOSTS, HOSTMAPPINGS, "UPGRADE");
    public static final Namespace VIEW_HOST_MAPPINGS = new Namespace(OPERATIONS, MANAGE, HOSTS, HOSTMAPPINGS, "VIEW");
    public static final Namespace SEARCH_HOST_MAPPINGS = new Namespace(OPERATIONS, MANAGE, HOSTS, HOSTMAPPINGS, "SEARCH");

    /**
     * No instances; the class only holds constants.
     */
    private HostsNamespaceConstants() {
    }
}
