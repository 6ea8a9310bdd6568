package com.cyvira.webapp.gateway.service.security;

import com.cyvira.nbsl.valuetypes.UserInfoResponse;
import com.cyvira.security.rbac.exception.AuthenticationException;
import com.cyvira.security.rbac.model.LoginInfo;

import vrts.vss.sdk.at.exception.VRTSAtException;

/**
 * Interface class for sending the login request to nbpam and parse the response
 *
 */
public interface LoginInfoAuthenticator {
    /**
     * Sends the LoginInfo request to NBPAM - Cyvira Pluggable Authentication Module using login API
     * @param loginInfo object which has the login request information (username, domain name and domain type)
     * @return UserInfoResponse object containing the response from NBPAM
     * @throws VRTSAtException, AuthenticationException
     */
    public UserInfoResponse authenticate(LoginInfo loginInfo) throws VRTSAtException, AuthenticationException;
}
