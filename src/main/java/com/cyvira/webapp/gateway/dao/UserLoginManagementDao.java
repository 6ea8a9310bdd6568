/*
 * Sends user-login management requests to BPRD through the shared BprdRequestManager. Each method
 * selects a protocol number on the manager, builds a request buffer with BprdRequestHelper from
 * the caller's JWT held by AuthorizationSubjectManager, and invokes the matching BPRD call with a
 * named BprdResponseHandler. An unsupported protocol is logged and turned into NBDaoException with
 * code 130. The protocol is set on the manager itself, so it must be set right before each invoke.
 */
package com.cyvira.webapp.gateway.dao;

import com.cyvira.exception.UnsupportedProtocolException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.jwt.context.socket.AuthorizationData;
import com.cyvira.security.rbac.jwt.parse.InvalidJwtException;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.socket.ConnectionResponse;
import com.cyvira.socket.bprd.BprdRequestHelper;
import com.cyvira.socket.bprd.BprdRequestManager;
import com.cyvira.socket.bprd.BprdResponseHandler;
import com.cyvira.webapp.gateway.dto.UserUnlockInfo;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UserLoginManagementDao
{
    private static final ILogger LOGGER = LoggerFactory.getLogger(UserLoginManagementDao.class);

    /**
     * This domain type is sent with every unlock request.
     */
    private static final short DEFAULT_DOMAIN_TYPE = (short) 0;

    @Autowired
    private BprdRequestManager bprdRequestManager;

    @Autowired
    private BprdRequestHelper bprdRequestHelper;

    @Autowired
    public AuthorizationSubjectManager authorizationSubjectManager;

    /*
     * Initiate the unlock user operation and invoke BPRD.
     *
     * @throws NBDaoException if there is an error with protocol.
     */
    public void unlockUser(UserUnlockInfo userUnlockInfo) throws NBDaoException
    {
        String who = "UserLoginManagementDao::unlockUsers:";
        try {
            // Unlock uses protocol 223; if the manager rejects it, no request is built.
            bprdRequestManager.setBprdProtocol(223);
        } catch (UnsupportedProtocolException e) {
            LOGGER.error(who + "Invalid protocol provided in the request: " + e.getProtocol());
            throw new NBDaoException(130);
        }
        // The unlock buffer always carries the literal NOT_APPLICABLE as the login host.
        final String loginHostName = "NOT_APPLICABLE";
        final String userName = userUnlockInfo.getUserName();
        final String domainName = userUnlockInfo.getDomainName();
        String unlockUserRequest = bprdRequestHelper.buildBprdUnlockUserRequestBuffer(authorizationSubjectManager.getJwt(),
                loginHostName, userName, domainName, DEFAULT_DOMAIN_TYPE);
        // Runs with the caller's authorization data. The response is only logged, and the method
        // returns normally whatever code BPRD sends back.
        ConnectionResponse response = bprdRequestManager.invokeBprdForUnlockUser(unlockUserRequest,
                authorizationSubjectManager.getAuthorizationData(), new BprdResponseHandler("Unlock-User"));

        // The guard skips building the message string when debug logging is off.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "BPRD returned response with responseCode : " + response.getResponseCode() + " responseString : "
                    + response.getResponseString());
        }
    }

    /**
     * Invokes BPRD to get the list of locked users.
     *
     * @return collection of locked users.
     * @throws NBDaoException if there was an error invoking BPRD.
     */
    public Collection<String> getLockedUsersFromBprd() throws NBDaoException
    {
        String who = "UserLoginManagementDao::getLockedUsersFromBprd:";
        try {
            // Protocol 227 selects the locked-user listing.
            bprdRequestManager.setBprdProtocol(227);
        } catch (UnsupportedProtocolException e) {
            LOGGER.error(who + "Invalid protocol provided in the request: " + e.getProtocol());
            throw new NBDaoException(130);
        }
        String userInfo = bprdRequestHelper.buildBprdListLockedUsersRequestBuffer(authorizationSubjectManager.getJwt());
        // The collection comes straight from the manager without further processing.
        return bprdRequestManager.invokeBprdForGetLockedUsers(userInfo, authorizationSubjectManager.getAuthorizationData(), new BprdResponseHandler("Get-List-Locked-Users"));
    }

    /**
     * Get the user password expiration data from BPRD.
     *
     * @return user password expiration data.
     * @throws NBDaoException if protocol is not supported. This is a internal error
     * @throws InvalidJwtException if the principal of the JWT is not well formed
     */
    public String getUserPasswordExpirationData() throws NBDaoException, InvalidJwtException
    {
        String who = "UserLoginManagementDao::getUserPasswordExpirationData:";

        // A limit of 3 keeps any further colons in the third part, so A:B:C:D splits into A, B and
        // C:D; fewer than three parts is rejected.
        String[] token = authorizationSubjectManager.getPrincipal().split(":", 3);
        if (token.length != 3) {
            LOGGER.error("Failed to parse PRINCIPAL_TYPE_SUBJECT_IDENTIFIER. Not correctly formatted. Cannot process request:  getUserPasswordExpirationData failed.");
            final String badJwtToken = "bad Jwt token" + authorizationSubjectManager.getPrincipal();
            throw new InvalidJwtException(badJwtToken);
        }

        // The second part is passed before the first, so for principal A:B:C the call gets B then
        // A, and C is not sent.
        final String userInfo = bprdRequestHelper.buildBprdUserInfo(authorizationSubjectManager.getJwt(), token[1], token[0]);

        try {
            // Unlike the other two methods, the protocol (266) is set after the buffer is built; a
            // rejected protocol still ends the call before BPRD is reached.
            bprdRequestManager.setBprdProtocol(266);
        } catch (UnsupportedProtocolException e) {
            LOGGER.error(who + "Invalid protocol provided in the request: " + e.getProtocol());
            throw new NBDaoException(130);
        }

        // Builds fresh AuthorizationData from the JWT with MANAGE_USER_AUTH_PROPERTIES instead of
        // using the subject manager's own authorization data.
        final String response = bprdRequestManager.invokeBprdForUserInfo(userInfo,
                new AuthorizationData(authorizationSubjectManager.getJwt(), "MANAGE_USER_AUTH_PROPERTIES"),
                new BprdResponseHandler("User-Info"));

        return response;
    }
}
