/*
 * Wraps a UserInfo with an admin flag, group names and the name of the domain that authenticated
 * the user. The getters read straight from the wrapped UserInfo, and toString builds a one-line
 * summary from them. After construction, only isAdminUser and authDomainName can change.
 */
package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.UserMgmt.UserInfo;

import com.cyvira.nbsl.AuthModeEnumWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserInfoResponse
{
    private UserInfo           userInfo;
    private boolean            isAdminUser;
    /**
     * Both constructors overwrite this null; the two-argument one passes an empty ArrayList.
     */
    private List<String>       userGroups            = null;
    /**
     * Stays null until setAuthDomainName is called, so toString then prints "null".
     */
    private String             authDomainName;

    public UserInfoResponse(UserInfo userInfo, boolean isAdminUser)
    {
        this(userInfo, isAdminUser, new ArrayList<String>());
    }

    /**
     * The list is stored as given, not copied; passing null makes toString throw
     * NullPointerException.
     */
    public UserInfoResponse(UserInfo userInfo, boolean isAdminUser, List<String> userGroups)
    {
        this.userInfo = userInfo;
        this.isAdminUser = isAdminUser;
        this.userGroups = userGroups;
    }

    public String getDomainName()
    {
        // Like the other UserInfo getters, this throws NullPointerException if userInfo is null.
        return userInfo.domainName;
    }

    public String getUserName()
    {
        return userInfo.userName;
    }

    public String getDomainType()
    {
        // Turns the raw authType into its AuthModeEnumWrapper constant and returns that constant's
        // name.
        return AuthModeEnumWrapper.getByAuthMode(userInfo.authType).toString();
    }

    public UserInfo getUserInfo()
    {
        return userInfo;
    }

    public boolean isAdminUser()
    {
        return isAdminUser;
    }

    public List<String> getUserGroups()
    {
        // Returns the stored list itself, so a caller's edits change this object.
        return this.userGroups;
    }

    public String getAuthDomainName()
    {
        return this.authDomainName;
    }

    public void setAuthDomainName(String authDomainName)
    {
        this.authDomainName = authDomainName;
    }

    public void setAdminUser(boolean isAdminUser)
    {
        this.isAdminUser = isAdminUser;
    }

    @Override
    public String toString()
    {
        StringBuilder stringRepresentation = new StringBuilder();

        stringRepresentation.append("Name [").append(userInfo.userName).append("], ");
        stringRepresentation.append("Domain [").append(userInfo.domainName).append("], ");
        stringRepresentation.append("DomainType [").append(getDomainType()).append("], ");
        stringRepresentation.append("isAdminUser [").append((isAdminUser ? "Yes" : "No")).append("], ");
        stringRepresentation.append("Domain name by which user was auth'ed [").append(authDomainName).append("], ");
        // Converting the list to an array lets Arrays.toString print it as, for example, [ops,
        // admins].
        stringRepresentation.append("Groups [").append(Arrays.toString(userGroups.toArray(new CharSequence[userGroups.size()]))).append("]");

        return (stringRepresentation.toString());
    }

}
