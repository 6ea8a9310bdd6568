package com.cyvira.webapp.gateway.service.security;

import com.cyvira.nbsl.SessionTokenAuthenticator;
import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.nbsl.valuetypes.UserInfoResponse;
import com.cyvira.security.rbac.exception.AuthenticationException;
import com.cyvira.webapp.gateway.bean.AuthenticationData;
import com.cyvira.webapp.gateway.bean.LoginInfoAuthenticationData;
import com.cyvira.webapp.gateway.bean.SessionTokenAuthenticationData;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

import vrts.vss.sdk.at.exception.VRTSAtException;

/**
 * Authenticator used by AuthenticationService to authenticate a user with
 * claimed identity and get the user details. This authenticator supports
 * session token and login info(userName, password, domain, domainType) based
 * authentication.
 */
public class DefaultAuthenticator implements IAuthenticator {
    @Autowired
    SessionTokenAuthenticator sessionTokenAuthenticator;

    @Autowired
    LoginInfoAuthenticator loginInfoAuthenticator;

    @Override
    public UserInfoResponse authenticate(AuthenticationData authData) throws AuthenticationException {

        try {
            // Only session token and login info data are accepted; any other subtype fails
            // authentication.
            if (authData instanceof SessionTokenAuthenticationData) {
                return sessionTokenAuthenticator.authenticate(((SessionTokenAuthenticationData) authData).getSessionToken());
            } else if (authData instanceof LoginInfoAuthenticationData) {
                return loginInfoAuthenticator.authenticate(((LoginInfoAuthenticationData) authData).getLoginInfo());
            } else {
                throw new AuthenticationException("Authentication failed. Reason: Unsupported authentication data type");
            }
        } catch (NBSLException nbslException) {
            throw new AuthenticationException("Authentication failed. Reason: "
                    + nbslException.getMessage(), nbslException);
        } catch (VRTSAtException atException) {
            throw new AuthenticationException("Authentication failed. Reason : "
                    + atException.getMessage(), atException);
        }
    }

    /**
     * Not supported by this authenticator.
     * @param certificate user certificate
     * @return always null
     * @throws VRTSAtException
     */
    @Override
    public List<String> getUserGroups(String certificate) throws VRTSAtException {
        return null;
    }

    /**
     * Not supported by this authenticator.
     * @param groups
     * @return always null
     * @throws VRTSAtException
     */
    @Override
    public List<String> getUserGroupsUserCert(String[] groups) throws VRTSAtException{
        return null;
    }
}
