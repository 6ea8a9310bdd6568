package com.cyvira.accesscontrolclient.domain;

/**
 * Interface which contain constants for a {@link Role}
 *
 */
public interface RoleConstants {

    /**
     * The global administrator role name.
     */
    String ADMINISTRATOR = "Administrator";

    /**
     * The role id for the global administrator role.
     */
    Integer ADMINISTRATOR_ROLE_ID = 0;

    /**
     * The prefix for the default role name for roles linked to hosts.
     */
    String DEFAULT_HOST_ROLE_PREFIX = "HostRoleForID.";
}
