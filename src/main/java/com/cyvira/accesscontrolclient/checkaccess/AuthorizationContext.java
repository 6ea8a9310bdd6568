/*
 * Identity for access checks: role ids plus an administrator flag.
 */
package com.cyvira.accesscontrolclient.checkaccess;

import java.util.List;

public interface AuthorizationContext {
    List<Integer> getRoleIds();
    boolean hasAdministratorPrivilege();
}
