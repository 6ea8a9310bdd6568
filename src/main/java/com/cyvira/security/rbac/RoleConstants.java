/*
 * Role name constants; all of them except ROOT_USER_ACCESS are deprecated.
 */
package com.cyvira.security.rbac;

import java.util.Arrays;
import java.util.List;

public interface RoleConstants
{
    @Deprecated
    String BACKUP_ADMIN = "Backup administrator";
    @Deprecated
    String APPLICATION_OWNER = "Workload administrator";
    @Deprecated
    String SECURITY_ADMIN_ROLE_NAME = "Security administrator";
    String ROOT_USER_ACCESS = "Root User Access";

    /**
     * Arrays.asList gives a fixed-size list, so adding or removing entries throws
     * UnsupportedOperationException.
     */
    @Deprecated
    List<String> RESTRICTED_ROLES = Arrays.asList(
                APPLICATION_OWNER,
                SECURITY_ADMIN_ROLE_NAME,
                BACKUP_ADMIN,
                ROOT_USER_ACCESS
            );
}
