/*
 * Answers both admin checks by handing the user and their groups, turned into a String array, to
 * NBSLUtil; the Java admin console check goes to a separate NBSLUtil method.
 */
package com.cyvira.webapp.gateway.dao;

import Symantec.NetBackup.SL.UserMgmt.UserInfo;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.NBSLUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NbslAdminUserDao implements AdminUserDao
{
    private static final ILogger LOGGER = LoggerFactory.getLogger(NbslAdminUserDao.class);
    @Autowired
    private NBSLUtil nbslUtil;

    @Override
    public boolean isAdminUser(UserInfo userInfo, List<String> groups)
    {
        return nbslUtil.isUserAdmin(userInfo, convertGroups(groups));

    }

    private String[] convertGroups(List<String> userGroups)
    {
        // A null group list becomes an empty array, so NBSLUtil always receives a non-null array.
        if (userGroups == null) {
            return new String[]{};
        }

        // The array is sized to the list, so toArray fills it instead of allocating another.
        return userGroups.toArray(new String[userGroups.size()]);
    }

    @Override
    public boolean isAdminUserForJavaAdminConsole(UserInfo userInfo, List<String> groups)
    {
        LOGGER.debug("Invoking NBSL isUserAdminForJavaAdminConsole to check user against auth.confor EA when login is initiated through Java GUI.");
        return nbslUtil.isUserAdminForJavaAdminConsole(userInfo, convertGroups(groups));
    }
}
