package com.cyvira.webapp.gateway.service.security;

import com.cyvira.configclient.usersessions.dto.IdleSessionConfigDto;
import com.cyvira.configclient.usersessions.service.UserSessionSettingsService;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.AuditDomainType;
import com.cyvira.nbsl.NBSLUtil;
import com.cyvira.nbsl.valuetypes.UserInfoResponse;
import com.cyvira.security.rbac.at.adapter.NBUtil;
import com.cyvira.security.rbac.dao.AuthenticationDao;
import com.cyvira.security.rbac.exception.AuthenticationException;
import com.cyvira.security.rbac.exception.ServiceException;
import com.cyvira.security.rbac.jwt.JwtParams;
import com.cyvira.security.rbac.jwt.JwtType;
import com.cyvira.security.rbac.jwt.TokenBuilder;
import com.cyvira.security.rbac.jwt.UserJwtParams;
import com.cyvira.security.rbac.jwt.context.socket.AuthorizationData;
import com.cyvira.security.rbac.model.AuthenticationDetails;
import com.cyvira.security.rbac.model.LoginInfo;
import com.cyvira.security.rbac.model.Principal;
import com.cyvira.security.rbac.model.ProxySystemDefinedUser;
import com.cyvira.security.rbac.model.TokenInfo;
import com.cyvira.security.rbac.model.User;
import com.cyvira.security.rbac.model.UserAuthenticationDetails;
import com.cyvira.security.rbac.service.ITokenService;
import com.cyvira.socket.bprd.BprdRequestHelper;
import com.cyvira.socket.bprd.BprdRequestManager;
import com.cyvira.socket.bprd.BprdResponseHandler;
import com.cyvira.webapp.gateway.bean.AuthenticationData;
import com.cyvira.webapp.gateway.bean.LoginInfoAuthenticationData;
import com.cyvira.webapp.gateway.config.sso.SamlUserAuthResponse;
import com.cyvira.webapp.gateway.service.UserLoginManagementService;

import java.net.UnknownHostException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * This implementation of {@link AuthenticationService} authenticates users, stores their
 * authentication details and issues session and authorization tokens for them.
 */
@Transactional
@Service
public abstract class UserAuthenticationService implements AuthenticationService {

    private static final ILogger LOGGER = LoggerFactory.getLogger(UserAuthenticationService.class);

    @Autowired
    private UserPrincipalFactory userPrincipalFactory;

    @Autowired
    private AuthenticationDao authenticationDao;

    @Autowired
    private IAuthenticator authenticator;

    @Autowired
    private ITokenService tokenService;

    @Autowired
    private TokenBuilder tokenBuilder;

    @Autowired
    private UserLoginTelemetry userLoginTelemetry;

    @Autowired
    private BprdRequestManager bprdRequestManager;

    @Autowired
    private BprdRequestHelper bprdRequestHelper;

    @Autowired
    private UserSessionSettingsService userSessionSettingsService;

    @Autowired
    private UserLoginManagementService userLoginManagementService;

    @Autowired
    private NBSLUtil nbslUtil;

    @Autowired
    private MessageSource messageSource;

    @Autowired
    private SamlLoginInfoAudit samlLoginInfoAudit;

    @Autowired
    private AuthorizationTokenService authTokenService;

    /**
     * Returns "NOT_APPLICABLE" when the master server name cannot be resolved, so callers always
     * get a non-null domain.
     */
    private String getDefaultDomain () {
        String defaultDomainName = "NOT_APPLICABLE";
        try {
            String serverName = NBUtil.getMasterServerName();
            defaultDomainName = nbslUtil.splitAndSanitizeUserDomainName(serverName, (short) 1);
        } catch (UnknownHostException e) {
            LOGGER.warn(e, e);
        }
        return defaultDomainName;
    }

    /**
     * Gateway Authentication Service.
     *
     * @param authenticationData Userdata.
     * @return TokenInfo Issued Token.
     * @exception AuthenticationException Authentication failure.
     */
    @Override
    public TokenInfo authenticate(final AuthenticationData authenticationData) throws AuthenticationException {
        return this.authenticate(authenticationData, false, null, null, null);
    }

    /**
     * Combined Gateway Authentication Service and User Auth API Plugin authenticator.
     *
     * @param authenticationData Userdata.
     * @return TokenInfo Issued Token.
     * @exception AuthenticationException Authentication failure.
     */
    @Override
    public TokenInfo authenticate(
            AuthenticationData authenticationData,
            boolean isJavaGUIAuthentication,
            String codeChallenge,
            String transformationMethod,
            String authToken)
            throws AuthenticationException {
        AuthenticationDetails userAuthDetails;
        UserInfoResponse userInfoResponse;
        TokenInfo tokenInfo;

        try {
            try {
                verifyUserLockStatus(authenticationData);

                userInfoResponse = this.authenticator.authenticate(authenticationData);
                LOGGER.debug("User info after authentication - " + userInfoResponse);
                LOGGER.debug("Fetching pricipal user from obtained user info.");
                Principal user = this.userPrincipalFactory.getUser(userInfoResponse);
                this.userLoginTelemetry.publish(user);

                // A Java GUI login is audited only after its authorization token is stored at the
                // end, so each login is audited exactly once on either path.
                if (!isJavaGUIAuthentication) {
                    auditLoginSuccess(authenticationData, user, userInfoResponse);
                }

                // The authentication details are stored before the token is built, because the
                // TokenInfo and the JWT claims come from this record.
                userAuthDetails = createAuthenticationDetails(user);
                saveAuthenticationDetails(userAuthDetails);

                LOGGER.debug("Creating token for user: " + user);
                tokenInfo = createToken(user, userAuthDetails, userInfoResponse.getDomainName());

                /* expire old user token if necessary */
                List<Integer> oldestSessions = expireOlderSessionsIfMoreThanAllowed(user.getPrincipalId());
                if (!oldestSessions.isEmpty()) {
                    tokenInfo.setAdditionalInfo(
                            messageSource.getMessage(
                                    "gateway.messages.TerminatedOldestSession",
                                    null,
                                    LocaleContextHolder.getLocale()));
                }

                // A successful login is reported to bprd only once the token exists; a
                // ServiceException or NBDaoException ends the method without updating the login
                // count.
                updateUserLoginDetails(authenticationData, true);

                if (isJavaGUIAuthentication) {
                    authTokenService.storeAuthorizationToken(codeChallenge, tokenInfo.getId(), transformationMethod, authToken);
                    auditLoginSuccess(authenticationData, user, userInfoResponse);
                }

                LOGGER.debug("Successfully obtained the token.");
            } catch (AuthenticationException authenticationException) {
                /* 368: account locked */
                if (authenticationException.getNbErrorCode() == 368) {
                    auditLoginFailure(authenticationData, 1110);
                } else {
                    auditLoginFailure(authenticationData, 1402);
                }
                updateUserLoginDetails(authenticationData, false);

                throw authenticationException;
            } catch (ServiceException serviceException) {
                throw new AuthenticationException(
                        "Authentication failure. Reason : " + serviceException.getMessage());
            }
        } catch (NBDaoException e) {
            throw new AuthenticationException(e);
        }

        return tokenInfo;
    }

    /**
     * This function is responsible for authenticationg and issuing a jwt for the user who completed the SAML authentication successfully.
     * (1) creates the user and the user authentication details based on the details returned from the IDP
     * (2) persists the user authentication details
     * (3) creates the user tokens and issues the jwts
     * (4) returns the jwts'
     *
     * errors:
     * (1) if any error occurs in creating the user authentication details then AuthenticationException is thrown.
     * (2) if any error occurs during the creation of the jwt, AuthenticationException is thrown.
     *
     * @param samlUserAuthResponse the SAML user authentication response
     */
    @Override
    public TokenInfo getJWTForSAMLUserAuthResponse(SamlUserAuthResponse samlUserAuthResponse) throws AuthenticationException {
        TokenInfo tokenInfo;

        try {
            // An auth token present means the login started from a client that also needs the
            // authorization token stored under its code challenge.
            String authToken = samlUserAuthResponse.getAuthToken();
            Principal user = this.userPrincipalFactory.getUser(samlUserAuthResponse);
            this.userLoginTelemetry.publish(user);

            // Without an auth token the login is audited here; otherwise it is audited
            // after the authorization token has been stored
            if (StringUtils.isEmpty(authToken)) {
                samlLoginInfoAudit.auditLoginSuccess(samlUserAuthResponse, user);
            }

            AuthenticationDetails authenticationDetails = createAuthenticationDetails(user);
            saveAuthenticationDetails(authenticationDetails);

            String authDomainName = samlUserAuthResponse.getSamlUserPrincipal().getDomainName();
            tokenInfo = createToken(user, authenticationDetails, authDomainName);
            List<Integer> oldestSessions = expireOlderSessionsIfMoreThanAllowed(user.getPrincipalId());
            if (!oldestSessions.isEmpty()) {
                tokenInfo.setAdditionalInfo(messageSource.getMessage("gateway.messages.TerminatedOldestSession", null,
                        LocaleContextHolder.getLocale()));
            }

            if (StringUtils.isNotEmpty(authToken)) {
                authTokenService.storeAuthorizationToken(samlUserAuthResponse.getCodeChallenge(), tokenInfo.getId(),
                        samlUserAuthResponse.getTransformationMethod(), authToken);
                samlLoginInfoAudit.auditLoginSuccess(samlUserAuthResponse, user);
            }
        } catch (AuthenticationException authenticationException) {
            LOGGER.debug("Authentication failed: " + authenticationException.getMessage());
            throw authenticationException;

        } catch (ServiceException serviceException) {
            throw new AuthenticationException("Authentication failure. Reason : " + serviceException.getMessage());
        }

        return tokenInfo;
    }

    /**
     * This function creates a session timeout if max number of user session limit is reached.
     *
     * @param userKey User identifier
     * @returns List of authentication ids for which sessions are expired.
     */
    List<Integer> expireOlderSessionsIfMoreThanAllowed(Integer userKey) {
        List<Integer> sessionIdList = new ArrayList<>();
        int maxAllowedSessions = getMaxAllowedActiveSessions();
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Max number of allowed active session for an user (value of 0 means this check is disabled. :" + maxAllowedSessions);
        }
        if (maxAllowedSessions != 0) {
            List<UserAuthenticationDetails> userAuthDetailsList = authenticationDao.listActiveUserSessionsOrderedByLastLoggedInAtAsc(userKey);
            if (userAuthDetailsList != null && userAuthDetailsList.size() > maxAllowedSessions) {
                int numSessionsToExpire = userAuthDetailsList.size() - maxAllowedSessions;
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Number of older sessions found for termination : " + numSessionsToExpire);
                }
                sessionIdList = userAuthDetailsList.stream()
                        .limit(numSessionsToExpire)
                        .map(AuthenticationDetails::getAuthenticationId)
                        .collect(Collectors.toList());
                tokenService.deleteSomeUsersToken(sessionIdList);
            }
        }
        return sessionIdList;
    }

    /**
     * Retrieves the configured max number of allowed active logins per user.
     *
     * @returns max number of allowed active logins per user.
     */
    int getMaxAllowedActiveSessions() {
        int maxAllowedActiveLoginsPerUser = 0;
        try {
            IdleSessionConfigDto idleSessionConfig = userSessionSettingsService.getIdleSessionConfig();
            if (idleSessionConfig != null) {
                maxAllowedActiveLoginsPerUser = idleSessionConfig.getMaxAllowedActiveLoginsPerUser();
            }
        } catch (Exception e) {
            // If the config cannot be read, no session expiry is done.
            maxAllowedActiveLoginsPerUser = 0;
            LOGGER.error(e, e);
        }
        return maxAllowedActiveLoginsPerUser;
    }

    protected abstract AuthenticationData generateLoginSuccessAuditAuthData(
            AuthenticationData authenticationData,
            String userName,
            String domainName,
            String domainType);

    protected abstract AuthenticationData generateLoginFailureAuditAuthData(
            AuthenticationData authenticationData,
            String userName,
            String domainName,
            String domainType);

    /**
     * Invokes auditing for a successful login.
     *
     * @param authenticationData object containing user details
     * @param user user
     * @param userInfoResponse NBSL response object while authenticating the user
     */
    protected abstract void auditLoginSuccess(
            AuthenticationData authenticationData, Principal user, UserInfoResponse userInfoResponse);

    /**
     * Invokes auditing for a failed login.
     *
     * @param authenticationData object containing user details
     * @param nbErrorCode error code to be audited
     */
    protected abstract void auditLoginFailure(AuthenticationData authenticationData, int nbErrorCode);

    /**
     * Signed-in and last-logged-in times use the same timestamp, so a new session starts with both
     * equal.
     */
    private AuthenticationDetails createAuthenticationDetails(Principal principal) {
        Timestamp currentTime = new Timestamp(System.currentTimeMillis());
        UserAuthenticationDetails userAuthDetails = new UserAuthenticationDetails();

        userAuthDetails.setUser(getUser(principal));
        userAuthDetails.setLastLoggedInAt(currentTime);
        userAuthDetails.setSignedInAt(currentTime);

        return userAuthDetails;
    }

    /**
     * A delegate principal is stored under its real user, so session records and session limits
     * apply to the real user's account.
     */
    private User getUser(Principal principal) {
        if (principal.isDelegateUser()) {
            return ((ProxySystemDefinedUser) principal).getRealUser();
        }

        return (User) principal;
    }

    /**
     * Both JWTs are built from the same TokenInfo, so they share its expiry and id. The token is
     * persisted only after both are set.
     */
    private TokenInfo createToken(Principal user, AuthenticationDetails userAuthDetails, String authDomainName)
            throws AuthenticationException, ServiceException {
        TokenInfo tokenInfo = new TokenInfo(userAuthDetails);
        String sessionJwt = this.tokenBuilder.build(
                buildJwtParams(user, tokenInfo, JwtType.SESSION, authDomainName));
        String authJwt = this.tokenBuilder.build(
                buildJwtParams(user, tokenInfo, JwtType.AUTHORIZATION, authDomainName));

        tokenInfo.setAzToken(authJwt);
        tokenInfo.setToken(sessionJwt);

        this.tokenService.storeAccessToken(tokenInfo);

        return tokenInfo;
    }

    private JwtParams buildJwtParams(Principal user, TokenInfo tokenInfo, JwtType type, String authDomainName) {
        return new UserJwtParams(user, tokenInfo.getExpiresAt().getTime(), tokenInfo.getToken(), type, authDomainName);
    }

    private AuthenticationDetails saveAuthenticationDetails(AuthenticationDetails userAuthDetails) {
        return getAuthenticationDao().storeAuthenticationDetails(userAuthDetails);
    }

    private AuthenticationDao getAuthenticationDao() {
        return this.authenticationDao;
    }

    /**
     * This function is responsible for verifying whether the user with login id present in
     * authentication data passed to this function is locked or not.
     *
     * @param authData credentials of the user trying to login, must implement
     * LoginInfoAuthenticationData in order to be useful for verification
     * @throws NBDaoException if the bprd request fails
     * @throws AuthenticationException if user is locked
     */
    void verifyUserLockStatus(AuthenticationData authData)
            throws NBDaoException, AuthenticationException {
        if (authData instanceof LoginInfoAuthenticationData) {
            LoginInfoAuthenticationData userAuthData = (LoginInfoAuthenticationData) authData;
            if (isUserLoginTrackingEnabled()) {
                String intraApiJwt = getIntraApiJwt();
                AuthorizationData authorizationData =
                        new AuthorizationData(intraApiJwt, "MANAGE_USER_AUTH_PROPERTIES");

                // Expired locks are cleared before the lock status is read, so a user whose lock
                // period has passed is not refused.
                userLoginManagementService.autoUnlockUsers();

                boolean isLocked = isUserLocked(userAuthData, intraApiJwt, authorizationData);
                if (isLocked) {
                    throw new AuthenticationException(
                            HttpStatus.UNAUTHORIZED.value(),
                            368,
                            "Your CyviRa account is locked because you exceeded the permitted logon attempts. "
                                    + "Contact your CyviRa administrator for assistance.");
                }
            }
        }
    }

    /**
     * This function is responsible for verifying whether the user with login id present in
     * authentication data passed to this function is locked or not.
     *
     * @param userAuthData credentials of the user trying to login.
     * @param intraApiJwt webapp jwt.
     * @param authorizationData authorization authData for bprd invocation.
     * @return user locked status.
     * @throws NBDaoException if the bprd request fails
     */
    boolean isUserLocked(
            final LoginInfoAuthenticationData userAuthData,
            String intraApiJwt,
            AuthorizationData authorizationData)
            throws NBDaoException {
        LoginInfo userInfo = userAuthData.getLoginInfo();

        String userName = userInfo.getUserName();
        String domainName = getDomainName(userInfo);
        String loginHostName = getLoginHostName();
        String domainType = getDomainType();

        String requestVal = bprdRequestHelper.buildBprdIsUserLocked(
                intraApiJwt, userName, domainName, loginHostName, domainType);

        boolean isLocked = bprdRequestManager
                .invokeBprdForIsUserLocked(
                        requestVal,
                        authorizationData,
                        new BprdResponseHandler("IsUserLocked"));
        return isLocked;
    }

    /**
     * This function is responsible for update the user login status and count under specified domain.
     *
     * @param authData credentials of the user trying to login, must implement
     * LoginInfoAuthenticationData in order to be useful for update user login status.
     * @param loginSuccess whether the login succeeded.
     * @throws NBDaoException if the bprd request fails.
     */
    void updateUserLoginDetails(final AuthenticationData authData, boolean loginSuccess) throws NBDaoException {
        if (authData instanceof LoginInfoAuthenticationData) {
            LoginInfoAuthenticationData userAuthData = (LoginInfoAuthenticationData) authData;

            if (isUserLoginTrackingEnabled()) {
                LoginInfo userInfo = userAuthData.getLoginInfo();

                String userName = userInfo.getUserName();
                String domainName = getDomainName(userInfo);
                String loginHostName = getLoginHostName();
                String domainType = getDomainType();

                String intraApiJwt = getIntraApiJwt();
                String requestVal = bprdRequestHelper.buildBprdUpdateUserLoginDetails(
                        intraApiJwt, userName, domainName, loginHostName, domainType, loginSuccess);
                AuthorizationData authorizationData =
                        new AuthorizationData(intraApiJwt, "MANAGE_USER_AUTH_PROPERTIES");

                bprdRequestManager.invokeBprdForUpdateUserLoginDetails(
                        requestVal, authorizationData, new BprdResponseHandler("UpdateUserLoginDetails"));
            } else {
                LOGGER.debug("Audit user auth is disabled.");
            }
        }
    }

    /**
     * This function is responsible for getting domain name of the user if domain name is not provided in login information
     * use default domain name.
     *
     * @param userInfo provided login info.
     * @returns domain name.
     */
    String getDomainName(LoginInfo userInfo) {
        String domainName = userInfo.getDomainName();
        if (domainName == null || domainName.isEmpty()) {
            domainName = getDefaultDomain();
        }
        return domainName;
    }

    /**
     * This function is responsible for getting domain type.
     *
     * @returns domain type.
     */
    String getDomainType() {
        return "" + AuditDomainType.UNKNOWN_AUTH.getId();
    }

    /**
     * This function is responsible for checking whether user login tracking is enabled or not.
     * Max number of login attempts should be greater than zero to enable user login tracking.
     *
     * @returns user login tracking status.
     */
    boolean isUserLoginTrackingEnabled() {
        int maxLoginAttempts = getMaxLoginAttempts();
        boolean result = (maxLoginAttempts > 0);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("audit auth isEnabled: " + result);
        }
        return result;
    }

    /**
     * Retrieves the configured max login attempts per user.
     *
     * @returns max login attempts per user.
     */
    private int getMaxLoginAttempts() {
        int maxLoginAttempts = 5;
        try {
            IdleSessionConfigDto idleSessionConfig = userSessionSettingsService.getIdleSessionConfig();
            if (idleSessionConfig != null) {
                maxLoginAttempts = idleSessionConfig.getMaxLoginAttempts();
            }
        } catch (Exception e) {
            // Default value is 5.
            maxLoginAttempts = 5;
            LOGGER.error(e, e);
        }

        return maxLoginAttempts;
    }

    /**
     * Reads the intra webapp jwt from the IntraWebappJwt system property.
     *
     * @return intra webapp jwt string
     */
    private String getIntraApiJwt() {
        return System.getProperty("IntraWebappJwt");
    }

    String getLoginHostName() {
        return "NOT_APPLICABLE";
    }
}
