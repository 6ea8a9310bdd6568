/*
 * Records an audit entry for each login attempt made with an authorization token.
 * auditAuthTokenLogin acts only when the gateway audit portal reports auditing enabled. It fetches
 * the cluster or host name and builds an IAuditInfo from the token's subject, or from the
 * UNKNOWN_* values when no token was matched. It then adds the user name as a placeholder and the
 * access name-value pairs, and hands the record to IAuditService. Any exception along this path is
 * logged and swallowed, so auditing never interrupts the login it describes.
 */
package com.cyvira.webapp.gateway.service.security;

import com.cyvira.auditing.beans.IAuditInfo;
import com.cyvira.auditing.client.AuditNameValueIdentifier;
import com.cyvira.auditing.portal.AuditPortal;
import com.cyvira.auditing.service.IAuditService;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.NBSLUtil;
import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.security.rbac.jwt.parse.InvalidJwtException;
import com.cyvira.security.rbac.jwt.parse.NBUAuthorizationContext;
import com.cyvira.security.rbac.jwt.parse.TokenParser;
import com.cyvira.security.rbac.model.TokenInfo;
import com.cyvira.webapp.gateway.audit.GatewayAuditPortal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * AuthorizationToken audit service to audit the login through auth tokens.
 */
@Transactional
@Service
public class AuthorizationTokenAuditServiceImpl implements AuthorizationTokenAuditService {
    private static final ILogger LOGGER = LoggerFactory.getLogger(AuthorizationTokenAuditServiceImpl.class);

    @Autowired
    private IAuditService auditService;

    @Autowired
    private TokenParser tokenParser;

    @Autowired
    private NBSLUtil nbslUtil;

    /**
     * Fallback identity passed to getAuditInfo when no TokenInfo is available, as in a failed
     * auth-token login.
     */
    public static final String UNKNOWN_USER = "UNKNOWN_USER";
    public static final String UNKNOWN_DOMAIN = "UNKNOWN_DOMAIN";
    public static final String UNKNOWN_DOMAIN_TYPE = "UNKNOWN_DOMAIN_TYPE";

    @Override
    public void auditAuthTokenLogin(TokenInfo tokenInfo, String originHost, String authToken) {
        // Catching Exception here also absorbs the IllegalArgumentException thrown for a malformed
        // principal and any InvalidJwtException from parsing.
        try {
            final AuditPortal auditPortal = GatewayAuditPortal.getInstance();
            if (auditPortal.isAuditingEnabled(true)) {
                String masterHostName = fetchMasterHostName();
                IAuditInfo auditInfo = populateUserDetails(tokenInfo);
                auditInfo.addPlaceHolder(auditInfo.getUserName());
                addAccessInfo(auditInfo, originHost, authToken, masterHostName);
                getAuditService().createAuditRecord(auditInfo);
            } else {
                LOGGER.debug("Gateway audit operation is not being performed as auditing is disabled");
            }
        } catch (Exception e) {
            LOGGER.error("Auditing login with auth token failed", e);
        }
    }

    /**
     * A non-null token yields message id 4540 with identity parts taken from the JWT subject; null
     * yields 4541 with the UNKNOWN_* constants, and addAccessInfo relies on exactly these two ids.
     */
    private IAuditInfo populateUserDetails(TokenInfo tokenInfo) throws InvalidJwtException {
        IAuditInfo auditInfo;
        if (tokenInfo != null) {
            String principal = getPrincipal(tokenInfo.getToken());
            LOGGER.debug("Have to fetch the audit user details from auth token subject principal:" + principal);
            // The subject must split on ':' into exactly three parts, which reach getAuditInfo
            // reordered as part 1, part 0, part 2, so "a:b:c" gives getAuditInfo("b", "a", "c",
            // 4540); a subject with no colon has length 1 and is rejected.
            String[] userIdentityDetail = principal.split(":");
            if (userIdentityDetail.length != 3) {
                LOGGER.error("User Identity not authenticated, we cannot audit the request.");
                throw new IllegalArgumentException("User Identity not autheticated");
            }
            auditInfo = getAuditService().getAuditInfo(userIdentityDetail[1], userIdentityDetail[0], userIdentityDetail[2], 4540);
        } else {
            auditInfo = getAuditService().getAuditInfo(UNKNOWN_USER, UNKNOWN_DOMAIN, UNKNOWN_DOMAIN_TYPE
                    , 4541);
        }
        return auditInfo;
    }

    /**
     * Adds host name information to auditInfo
     *
     * @param auditInfo
     * @param remoteHost host name from which the request was initiated
     * @param authToken the auth token used for login
     */
    void addAccessInfo(final IAuditInfo auditInfo, final String remoteHost, String authToken, String masterHostName) {
        // The message id chosen in populateUserDetails selects the login status: 4540 gives 1,
        // 4541 gives 0, and any other id leaves -1, which returns before any name-value is added.
        int nSuccess = -1;
        if(auditInfo.getMessageId() == 4540) {
            nSuccess = 1;
        } else if (auditInfo.getMessageId() == 4541) {
            nSuccess = 0;
        }
        if(nSuccess == -1) {
            return;
        }

        auditInfo.addNameValue(AuditNameValueIdentifier.ADTR_UMI_USER_LOGIN_ACCESSED_FROM, 0);
        auditInfo.addNameValue(AuditNameValueIdentifier.ADTR_UMI_USER_LOGIN_ORIGINAL_HOST, remoteHost);
        auditInfo.addNameValue(AuditNameValueIdentifier.ADTR_UMI_USER_LOGIN_IN_TO_HOST, masterHostName);
        auditInfo.addNameValue(AuditNameValueIdentifier.ADTR_UMI_USER_LOGIN_IN_TO_HOST_TYPE, 2);
        auditInfo.addNameValue(AuditNameValueIdentifier.ADTR_UMI_USER_LOGIN_STATUS, nSuccess);
        // A null auth token adds no token entry, while the five pairs above are always added once
        // the status is known.
        if(authToken != null) {
            auditInfo.addNameValue(AuditNameValueIdentifier.ADTR_UMI_USER_LOGIN_AUTH_TOKEN, authToken);
        }
    }

    /**
     * fetches master host name using NBSLUtil
     * @return master host name
     */
    private String fetchMasterHostName() {
        // Starts empty so that an NBSLException still lets the audit record be written, with an
        // empty logged-in-to host.
        String masterHostName = "";
        try {
            masterHostName = nbslUtil.getClusterOrHostName();
        } catch (NBSLException e) {
            LOGGER.error("Unable to get host name while adding access information. Unknown exception occured : ", e);
        }
        return masterHostName;
    }

    /**
     * Function to get the principal from a jwt.
     * @param jwt
     * @return principal name
     * @throws InvalidJwtException
     */
    public String getPrincipal(String jwt) throws InvalidJwtException {
        NBUAuthorizationContext nbuToken;
        try{
            // The parser receives a TokenInfo whose token and authorization token are both the
            // given JWT string.
            TokenInfo tokenInfo = new TokenInfo();
            tokenInfo.setToken(jwt);
            tokenInfo.setAzToken(jwt);
            nbuToken = tokenParser.parseAuthorizationJwt(tokenInfo);
        } catch(InvalidJwtException e) {
            LOGGER.info("Error while parsing JWT");
            // The parse error is wrapped in a new InvalidJwtException, which auditAuthTokenLogin
            // then catches and logs.
            throw new InvalidJwtException("Error parsing jwt: ", e);
        }
        return nbuToken.getSubject();
    }

    private IAuditService getAuditService() {
        return auditService;
    }

}
