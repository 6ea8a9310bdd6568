/*
 * Contract for deciding whether a user with a given group list counts as an administrator, with a
 * separate check for Java admin console logins.
 */
package com.cyvira.webapp.gateway.dao;

import Symantec.NetBackup.SL.UserMgmt.UserInfo;

import java.util.List;

public interface AdminUserDao
{
    boolean isAdminUser(UserInfo userInfo, List<String> groups);
    public boolean isAdminUserForJavaAdminConsole(UserInfo userInfo, List<String> userGroups);
}
