package com.cyvira.security.rbac.at.identity;

import Symantec.NetBackup.SL.UserMgmt.UserInfo;

import com.cyvira.nbsl.valuetypes.UserInfoResponse;

import java.util.List;

/**
 * This class provides an extension class for user cert auth flow
 * Its required as we added multiple extra data items here
 * depends on the config, its decided to set user cert true/false 
 */
public class UserCertPrincipalValidationResponse extends UserInfoResponse {

    /**
     * This holds the AT validation result that accompanies the user info; it may be null.
     */
    private PrincipalValidationResponse atResponse = null;
    private boolean isuserCertAuthenticationSet = false;

    /**
     * userInfo must be non-null; its domainName becomes the auth domain name.
     */
    public UserCertPrincipalValidationResponse(UserInfo userInfo, boolean isAdminUser, List<String> userGroups, PrincipalValidationResponse atResponse, boolean isuserCertAuthenticationSet) {
        super(userInfo, isAdminUser, userGroups);
        super.setAuthDomainName(userInfo.domainName);
        this.atResponse = atResponse;
        this.isuserCertAuthenticationSet = isuserCertAuthenticationSet;
    }

    public PrincipalValidationResponse getPrincipalValidationResponse() {
        return this.atResponse;
    }

    public void setuserCertAuthentication(boolean isuserCertAuthenticationSet) {
        this.isuserCertAuthenticationSet = isuserCertAuthenticationSet;
    }

    public boolean isuserCertAuthenticationSet () {
        return this.isuserCertAuthenticationSet;
    }

}
