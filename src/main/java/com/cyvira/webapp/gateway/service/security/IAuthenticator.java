package com.cyvira.webapp.gateway.service.security;

import com.cyvira.nbsl.valuetypes.UserInfoResponse;
import com.cyvira.security.rbac.exception.AuthenticationException;
import com.cyvira.webapp.gateway.bean.AuthenticationData;

import java.util.List;

import vrts.vss.sdk.at.exception.VRTSAtException;

/**
 * Login back end that checks credentials and lists the groups a user belongs to.
 */
public interface IAuthenticator {
    /**
     * Validates the user.
     * @param login Authentication data.
     * @return An instance of {@link UserInfoResponse}
     * @throws AuthenticationException If the authentication fails.
     */
    public UserInfoResponse authenticate(AuthenticationData login) throws AuthenticationException;

    /**
     * Get user groups for users.
     * @param user User principle
     * @return a list of groups
     * @throws VRTSAtException
     */
    public List<String> getUserGroups(String user) throws VRTSAtException;
    
   /**
    * Get user groups for users.
    * @param userNameDomain user principle
    * @return a list of groups
    * @throws VRTSAtException
    */
   public List<String> getUserGroupsUserCert(String[] userNameDomain) throws VRTSAtException;
}
