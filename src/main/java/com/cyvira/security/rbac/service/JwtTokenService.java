/*
 * Issues, checks, looks up and removes JWT access tokens, and lists active user sessions. A token
 * row is keyed by the JWT ID taken from its session JWT, which the token parser extracts. Reads go
 * through that key, and the authentication details, stored apart through the authentication DAO,
 * are attached afterwards. Certificate and intra-webapp tokens are created in two steps: a base
 * row is stored first, then session and authorization JWTs are built from it and the row is stored
 * again. Bulk and selected user-session deletions push notifications to connected clients through
 * the server-sent-event emitters once the rows are gone. The class-level @Transactional makes
 * Spring run each public method in a transaction.
 */
package com.cyvira.security.rbac.service;

import com.cyvira.auditing.beans.IAuditInfo;
import com.cyvira.auditing.service.IAuditService;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.SqlQueryFilter;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbsl.NBSLUtil;
import com.cyvira.security.accesscontrol.model.Role;
import com.cyvira.security.events.JWTLogoutEvent;
import com.cyvira.security.rbac.CertificateAuthenticationResponse;
import com.cyvira.security.rbac.at.adapter.NBUtil;
import com.cyvira.security.rbac.dao.AuthenticationDao;
import com.cyvira.security.rbac.dao.EntityGroupStore;
import com.cyvira.security.rbac.dao.HostAuthenticationService;
import com.cyvira.security.rbac.dao.TokenDAO;
import com.cyvira.security.rbac.dao.UserAuthRepository;
import com.cyvira.security.rbac.dto.UserSessionDto;
import com.cyvira.security.rbac.dto.UserSessionDtoV4;
import com.cyvira.security.rbac.emitter.SessionEmitter;
import com.cyvira.security.rbac.exception.AuthenticationException;
import com.cyvira.security.rbac.exception.ServiceException;
import com.cyvira.security.rbac.jwt.CertificateJwtParams;
import com.cyvira.security.rbac.jwt.IntraWebappJwtParams;
import com.cyvira.security.rbac.jwt.JwtParams;
import com.cyvira.security.rbac.jwt.JwtType;
import com.cyvira.security.rbac.jwt.TokenBuilder;
import com.cyvira.security.rbac.jwt.parse.InvalidJwtException;
import com.cyvira.security.rbac.jwt.parse.NBUAuthorizationContext;
import com.cyvira.security.rbac.jwt.parse.TokenParser;
import com.cyvira.security.rbac.jwt.parse.TokenValidationResult;
import com.cyvira.security.rbac.model.AuthenticationDetails;
import com.cyvira.security.rbac.model.CertificateAuthenticationDetails;
import com.cyvira.security.rbac.model.EntityGroup;
import com.cyvira.security.rbac.model.HostPrincipal;
import com.cyvira.security.rbac.model.TokenInfo;
import com.cyvira.security.rbac.model.User;
import com.cyvira.security.rbac.model.UserAuthenticationDetails;
import com.cyvira.security.rbac.model.UserSession;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import io.jsonwebtoken.Claims;

import java.net.UnknownHostException;
import java.security.cert.X509Certificate;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

/**
 * Implements the ITokenService for JWT access tokens.
 */
@Transactional
@Service
public class JwtTokenService implements ITokenService {

    private static final ILogger LOGGER = LoggerFactory.getLogger(JwtTokenService.class);

    /**
     * Cache for getDefaultDomain. It stays null until the first audit record needs it and then
     * keeps the first computed value for the life of this bean.
     */
    private String defaultDomain = null;

    @Autowired
    private TokenParser tokenParser;

    @Autowired
    private TokenBuilder tokenBuilder;

    @Autowired
    private AuthenticationDao authenticationDao;

    @Autowired
    private HostAuthenticationService hostAuthenticationService;

    @Autowired
    private TokenDAO tokenDAO;

    @Autowired
    private EntityGroupStore entityGroupStore;

    @Autowired
    private ApplicationEventPublisher applicationEventPublisher;

    @Autowired
    private IAuditService auditService;

    /**
     * Supplies the current principal as a colon-separated string, which deleteSomeUsersToken
     * splits into the fields of its audit record.
     */
    @Autowired
    AuthorizationSubjectManager authorizationSubjectManager;

    /**
     * Turns token info into authentication IDs and sends session-termination messages to the given
     * emitters.
     */
    @Autowired
    private SseUtility sseUtility;

    /**
     * Holds the emitters keyed by string; deletions of user tokens broadcast through whatever map
     * it returns.
     */
    @Autowired
    private SessionEmitter sessionEmitter;

    /**
     * Runs the SQL where clause built from the caller's filter, with paging, for the second
     * session listing.
     */
    @Autowired
    private UserAuthRepository userAuthRepository;

    @Autowired
    private NBSLUtil nbslUtil;

    @Autowired
    private FeatureToggle featureToggle;


    /**
     * Parses the session JWT carried in tokenInfo to read its JWT ID and sets that as the token
     * UUID before storing. readAccessToken later looks rows up by that same ID. A JWT that cannot
     * be parsed is rethrown as AuthenticationException and nothing is stored.
     */
    @Override
    public void storeAccessToken(TokenInfo tokenInfo) throws AuthenticationException {
        NBUAuthorizationContext authContext = null;
        try {
            authContext = tokenParser.parseSessionJwt(tokenInfo);
        } catch (InvalidJwtException e) {
            throw new AuthenticationException("Error parsing JWT: ", e);
        }

        tokenInfo.setTokenUuid(authContext.getJwtID());
        tokenDAO.storeAccessToken(tokenInfo);
    }

    /**
     * First checks that a stored row exists for the session token and has not expired. It then
     * parses the authorization JWT from that stored row, not one supplied by the caller. Parse
     * failures become AuthenticationException.
     */
    @Override
    public TokenValidationResult verify(String sessionToken) throws AuthenticationException {
        try {
            TokenValidationResult validTokenInfo = verifyBaseToken(sessionToken);
            return tokenParser.parseAuthorizationJwt(validTokenInfo);
        } catch (InvalidJwtException e) {
            throw new AuthenticationException("Error parsing JWT: ", e);
        }
    }

    /**
     * Returns the stored TokenInfo as the validation result. When no row is found,
     * throwAuthenticationException throws, so the expiry check runs only on a found row.
     */
    private TokenValidationResult verifyBaseToken(String sessionToken) throws AuthenticationException {
        // Lookup token info by session token
        TokenInfo tokenInfo = readAccessToken(sessionToken);

        // Verify token is present and not expired
        if (tokenInfo == null) {
            throwAuthenticationException("Access token not found");
        }
        verifyTokenExpiration(tokenInfo);

        return tokenInfo;
    }


    /**
     * Wraps the raw session JWT in a throwaway TokenInfo only so it can be parsed for its JWT ID.
     * The stored row is then fetched by that ID. Returns null when no row exists. On a hit it
     * loads the authentication details by the row's authentication ID and attaches them.
     */
    @Override
    public TokenInfo readAccessToken(String sessionToken) throws AuthenticationException {
        NBUAuthorizationContext authContext = null;
        TokenInfo sessionTokenInfo = new TokenInfo();
        sessionTokenInfo.setToken(sessionToken);
        sessionTokenInfo.setAzToken("temp");
        // placeholder details so that parsing the session JWT does not hit a null
        sessionTokenInfo.setAuthDetails(new UserAuthenticationDetails());

        try {
            authContext = tokenParser.parseSessionJwt(sessionTokenInfo);
        } catch (InvalidJwtException e) {
            throw new AuthenticationException("Error parsing JWT: ", e);
        }

        TokenInfo info = tokenDAO.readAccessToken(authContext.getJwtID());
        if (info != null) {
            AuthenticationDetails authDetails = authenticationDao.getAuthenticationDetails(info.getAuthenticationId());
            info.setAuthDetails(authDetails);
            // The returned info carries the caller's session JWT string alongside the stored
            // fields.
            info.setToken(sessionToken);
        }
        return info;
    }

    /**
     * Derives the UUID from the session JWT the same way storeAccessToken does, so the DAO update
     * targets the row that readAccessToken would find.
     */
    @Override
    public void updateAccessToken(TokenInfo tokenInfo) throws AuthenticationException {
        NBUAuthorizationContext authContext = null;
        try {
            authContext = tokenParser.parseSessionJwt(tokenInfo);
        } catch (InvalidJwtException e) {
            throw new AuthenticationException("Error parsing JWT: ", e);
        }
        tokenInfo.setTokenUuid(authContext.getJwtID());
        tokenDAO.updateAccessToken(tokenInfo);
    }

    /**
     * Finds the stored row by the session JWT's ID and deletes it if present. If parsing fails, it
     * throws before anything is deleted or published.
     */
    @Override
    public void deleteAccessToken(String token) throws AuthenticationException {
        NBUAuthorizationContext authContext = null;
        TokenInfo sessionTokenInfo = new TokenInfo();
        sessionTokenInfo.setToken(token);
        sessionTokenInfo.setAzToken("temp");
        // placeholder details so that parsing the session JWT does not hit a null
        sessionTokenInfo.setAuthDetails(new UserAuthenticationDetails());

        try {
            authContext = tokenParser.parseSessionJwt(sessionTokenInfo);
        } catch (InvalidJwtException e) {
            throw new AuthenticationException("Error parsing JWT: ", e);
        }

        TokenInfo tokenInfo = tokenDAO.readAccessToken(authContext.getJwtID());
        if (tokenInfo != null) {
            tokenDAO.deleteAccessToken(tokenInfo);
        }

        // The logout event is published with the raw token even when no stored row existed.
        applicationEventPublisher.publishEvent(new JWTLogoutEvent(this, token));

    }

    /**
     * The cutoff is one minute before now (see getTimestamp). The count query lets the method
     * return without running either delete when nothing has expired. User and certificate tokens
     * are then deleted in separate calls that share the same cutoff.
     */
    @Override
    public void deleteExpiredTokens()  throws ServiceException {
        Timestamp time = getTimestamp();

        long expiredTokens = tokenDAO.getExpiredTokenCount(time);
        if (expiredTokens == 0) {
            LOGGER.debug("No expired tokens to delete.");
            return;
        }
        LOGGER.debug("Total expired token count before the deletion: " + expiredTokens);

        tokenDAO.deleteUserExpiredTokens(time);
        tokenDAO.deleteCertExpiredTokens(time);
    }

    /**
     * Stores the certificate's authentication details and a base token row, capped at the
     * certificate's end of validity. It builds a session JWT and an authorization JWT from that
     * row and stores the row again. Any exception, including the null check below, is logged and
     * rethrown as a new AuthenticationException whose text includes the original message.
     */
    @Override
    public TokenInfo createCertificateToken(X509Certificate certificate, CertificateAuthenticationResponse certAuthResponse, AuthenticationDetails certAuthDetails) throws AuthenticationException {
        try {
            TokenInfo tokenInfo = createBaseCertificateToken(certificate, certAuthResponse, certAuthDetails);
            if (tokenInfo == null) {
                throw new AuthenticationException("Delegate token service returned null bearer token.");
            }
            // Both JWT params read tokenInfo.getToken() and the capped expiry. They must be built
            // before setToken replaces the base token with the session JWT; otherwise the
            // authorization params would embed the session JWT. The storeAccessToken call below
            // then keys the row by the new session JWT's ID.
            String sessionJwt = tokenBuilder.build(
                    buildHostCertificateJwtParams(certAuthResponse, certAuthDetails, tokenInfo, JwtType.SESSION));
            String authJwt = tokenBuilder.build(
                    buildHostCertificateJwtParams(certAuthResponse, certAuthDetails, tokenInfo, JwtType.AUTHORIZATION));
            LOGGER.debug("Create cert token; machine type: " + certAuthResponse.getMachineType());
            tokenInfo.setAzToken(authJwt);
            tokenInfo.setToken(sessionJwt);

            // Store the token again now that it carries the signed JWTs.
            storeAccessToken(tokenInfo);

            return tokenInfo;
        } catch (Exception e) {
            LOGGER.error(e);
            throw new AuthenticationException("Authentication failure. Reason : " + e.getMessage());
        }
    }

    /**
     * Creates certificate-style authentication details with a fixed subject and stamps both
     * sign-in times with the same instant. It stores them, then creates and stores a base token
     * row. If that row exists, it builds session and authorization JWTs granting the group named
     * "All Objects" and stores the row again under the session JWT's ID.
     */
    @Override
    public TokenInfo createIntraWebappToken() throws AuthenticationException {
        AuthenticationDetails authDetails = new CertificateAuthenticationDetails("NBU_HOSTS:nbwebsvc:vx");
        Timestamp currentTime = new Timestamp(System.currentTimeMillis());
        authDetails.setLastLoggedInAt(currentTime);
        authDetails.setSignedInAt(currentTime);
        authDetails = authenticationDao.storeAuthenticationDetails(authDetails);
        TokenInfo tokenInfo = createAccessToken(authDetails);

        if (null != tokenInfo) {
            EntityGroup allObjectsGroup = getAllObjectsGroup();
            // Both params take the base token string, so they have to be built before setToken
            // overwrites it two lines later.
            JwtParams jwtParams = new IntraWebappJwtParams(tokenInfo.getToken(), JwtType.AUTHORIZATION, allObjectsGroup);
            JwtParams sessionJwtParams = new IntraWebappJwtParams(tokenInfo.getToken(), JwtType.SESSION, allObjectsGroup);
            String sessionJwt = tokenBuilder.build(sessionJwtParams);
            String authJwt= tokenBuilder.build(jwtParams);
            tokenInfo.setAzToken(authJwt);
            tokenInfo.setToken(sessionJwt);
            // The stored expiry is copied from the authorization params, so the row expires when
            // that JWT's params say it should.
            tokenInfo.setExpiresAt(new Timestamp(jwtParams.getExpiry()));
            storeAccessToken(tokenInfo);

        }
        return tokenInfo;
    }

    /**
     * Does nothing for a null or blank subject. Otherwise it deletes every certificate
     * authentication details record found for the subject. Any failure is logged with the subject
     * and surfaces as a ServiceException without a message.
     */
    @Override
    public void cleanSubjectTokens(String tokenSubject) throws ServiceException{
        if (StringUtils.isNotBlank(tokenSubject)) {
            try {
                List<AuthenticationDetails> subjectAuthDetails = authenticationDao
                        .getCertificateAuthenticationDetailsBySubject(tokenSubject);
                if (subjectAuthDetails != null) {
                    for (AuthenticationDetails currentAuthDetails : subjectAuthDetails) {
                        authenticationDao.deleteAuthenticationDetails(currentAuthDetails);
                    }
                }
            } catch (Exception e) {
                LOGGER.error("Exception attempting to cleanup authentication tokens for subject [" + tokenSubject + "]", e);
                throw new ServiceException();
            }
        }

    }

    /**
     * Combines the machine type, the authentication subject, the expiry in milliseconds, the
     * current token string, the JWT type, the all-objects group and the host roles into
     * certificate JWT params.
     */
    private JwtParams buildHostCertificateJwtParams(CertificateAuthenticationResponse certAuthResponse,
                       AuthenticationDetails authDetails, TokenInfo tokenInfo, JwtType type) {

        return new CertificateJwtParams(certAuthResponse.getMachineType(), authDetails.getSubject(),
                tokenInfo.getExpiresAt().getTime(), tokenInfo.getToken(), type, this.getAllObjectsGroup(),
                        this.getHostRoles(certAuthResponse));
    }

    /**
     * Adds the roles of the matching host principal if one is found, then the roles for the
     * machine type. Both are appended to one list with no deduplication, so a role present in both
     * appears twice.
     */
    private List<Role> getHostRoles(CertificateAuthenticationResponse certAuthResponse) {
        List<Role> roles = new ArrayList<>();
        Optional<HostPrincipal> host =  hostAuthenticationService.getHostPrincipal(certAuthResponse);

        if (host.isPresent()) {
            roles.addAll(host.get().getRoles());
        }
        roles.addAll(hostAuthenticationService.getHostTypeRoles(certAuthResponse.getMachineType()));

        return roles;
    }

    /**
     * Wraps the details in a new TokenInfo and stores it at once, before any JWT exists. Callers
     * that add JWTs afterwards store the row again through storeAccessToken.
     */
    @Override
    public TokenInfo createAccessToken(AuthenticationDetails authDetails) {
        TokenInfo tokenInfo = new TokenInfo(authDetails);
        tokenDAO.storeAccessToken(tokenInfo);

        return tokenInfo;
    }

    /**
     * Looks the group up by its fixed name on every call; nothing is cached here.
     */
    private EntityGroup getAllObjectsGroup() {
        return entityGroupStore.getEntityGroupByName("All Objects");
    }

    /**
     * The token is created from the details returned by the store call rather than the input
     * object, so it links to the persisted record.
     */
    private TokenInfo createBaseCertificateToken(X509Certificate certificate,
                                                 CertificateAuthenticationResponse certAuthResponse,
                                                 AuthenticationDetails certAuthDetails) {

        AuthenticationDetails savedAuthDetails = authenticationDao.storeAuthenticationDetails(certAuthDetails);
        TokenInfo tokenInfo = createAccessToken(savedAuthDetails);
        return setCertTokenExpiry(certAuthResponse, tokenInfo);
    }

    /**
     * Only ever shortens the expiry. If the token would expire in 8 hours and the certificate ends
     * in 2 hours, the token now ends when the certificate does. A certificate valid for 30 days
     * leaves the expiry unchanged.
     */
    private TokenInfo setCertTokenExpiry(CertificateAuthenticationResponse certauthResponse, TokenInfo tokenInfo) {
        long certificateExpiry = certauthResponse.getCertInfo().getNotAfter();
        long tokenValidity = tokenInfo.getExpiresAt().getTime();

        if (certificateExpiry < tokenValidity) {
            tokenInfo.setExpiresAt(new Timestamp(certificateExpiry));
            LOGGER.info("Altering the token expiry by " + tokenInfo.getExpiresAt());
        }
        return tokenInfo;
    }

    /**
     * Expiry is strict: a token checked in the exact millisecond of expiresAt still passes; one
     * millisecond later it fails.
     */
    private void verifyTokenExpiration(TokenInfo tokenInfo) throws AuthenticationException{
        if (System.currentTimeMillis() > tokenInfo.getExpiresAt().getTime()) {
            throwAuthenticationException("Access token is expired.");
        }
    }

    /**
     * Always throws, after logging, with the text prefixed by "Authentication failure. Reason : ".
     * Callers depend on it never returning normally.
     */
    private void throwAuthenticationException(String message) throws AuthenticationException {
        AuthenticationException authException = new AuthenticationException("Authentication failure. Reason : " + message);
        LOGGER.error(authException);
        throw authException;
    }

    /**
     * Package-private helper giving the expiry cutoff: now minus 60,000 ms. At 10:00:00.000 the
     * cutoff is 09:59:00.000, so a token that expired at 09:59:30 survives this run.
     */
    Timestamp getTimestamp() {
        long currentTime = System.currentTimeMillis();
        long expireTime = currentTime - 60000;

        return new Timestamp(expireTime);
    }

    /**
     * Active user tokens are listed before the delete because their authentication IDs can only be
     * derived while the rows exist. After the delete, each ID is sent to every registered emitter.
     */
    @Override
    public void deleteAllUsersToken() {
        List<UserAuthenticationDetails> userDetailsList = authenticationDao.listActiveUserTokens();
        int deletedEntries = tokenDAO.deleteAllUsersToken();
        LOGGER.debug("Entries deleted = " + deletedEntries);
        List<String> deletedAuthIds = userDetailsList.stream().map(ud -> sseUtility.getAuthIdFromToken(ud.getTokenInfo())).collect(Collectors.toList());
        Map<String, SseEmitter> emitters = sessionEmitter.getEmitters();
        sseUtility.sendSseResponses(deletedAuthIds, emitters, false);
    }

    /**
     * Loads every active user session and pages the list in memory. Offset 0 is accepted even for
     * an empty list; a nonzero offset must be below the list size or IllegalArgumentException is
     * thrown. With 25 sessions, offset 20 and limit 10 the loop reads indexes 20 to 24 and returns
     * 5 entries with a total of 25; offset 25 is rejected.
     */
    @Override
    public Page<UserSessionDto> listActiveUserSessions(LimitOffsetPageRequest pageRequest){
        List<UserAuthenticationDetails> userDetailsList = authenticationDao.listActiveUserTokens();
        List<UserSessionDto> userInfoList = new ArrayList<>();
        long offset = pageRequest.getOffset();
        int limit = pageRequest.getPageSize();
        if ( offset != 0  && ( offset >= userDetailsList.size() || offset > Integer.MAX_VALUE )) {
            throw new IllegalArgumentException("Invalid page offset:" + offset);
        }
        LOGGER.debug("listActiveUserSessions - Page Offset: " + offset + " Page Size: " + limit);
        // The loop stops at whichever comes first, the end of the list or offset plus limit; that
        // sum is computed as a long because offset is long.
        for (int userSessionIndex = (int) offset; userSessionIndex < userDetailsList.size() && userSessionIndex < (limit + offset); userSessionIndex++) {
            UserAuthenticationDetails userAuthDetails = userDetailsList.get(userSessionIndex);
            userInfoList.add(new UserSessionDto(userAuthDetails.getAuthenticationId() , userAuthDetails.getSubject(), userAuthDetails.getAuthenticationTokenExpiresAt(), userAuthDetails.getSignedInAt()));
        }
        return new PageImpl<UserSessionDto>(userInfoList, pageRequest, userDetailsList.size());
    }

    /**
     * Converts the caller's filter into an SQL where clause and lets the repository page it.
     * Unless the filter text contains "expiresAt" anywhere, a clause keeping only tokens expiring
     * at or after the current UTC time is added. An empty or null filter gets only that clause. A
     * filter that cannot be converted becomes InvalidInputException carrying the parser's error
     * code and details.
     */
    @Override
    public Page<UserSessionDtoV4> listActiveUserSessions(LimitOffsetPageRequest pageRequest, String filter)
            throws InvalidInputException {
        SqlQueryFilter sqlQueryFilter = new SqlQueryFilter(UserSession.class);
        SqlExpression sqlWhere;
        try {
            if(!Objects.isNull(filter) && !filter.trim().isEmpty()) {
                // The parentheses keep an "or" inside the caller's filter from binding to the
                // added clause: "a or b" becomes "(a or b) and (expiresAt ge <current UTC time>)".
                filter = "(" + filter + ")";
                if (!filter.contains("expiresAt")){
                    filter = filter + " and (expiresAt ge " + getCurrentDateUTC() + ")";
                }
                sqlWhere = sqlQueryFilter.getFilterFor(filter);
            } else {
                filter = "( expiresAt ge " + getCurrentDateUTC() + ")";
                sqlWhere = sqlQueryFilter.getFilterFor(filter);
            }
        } catch (NBExpressionVisitException e) {
            LOGGER.error("The specified OData filter cannot be converted to an SQL query.");
            throw new InvalidInputException(e.getErrorCode(), e.getErrorDetails(), e);
        }
        Page<UserAuthenticationDetails> userAuthPage = userAuthRepository
                .findAllWhere(sqlWhere.getWhereClause(), sqlWhere.getParameters(), pageRequest);
         // Maps each entity to the DTO while keeping the repository's page metadata.
         return userAuthPage.map(this::convertToUserSessionDtoV4);
    }
    /**
     * Auditing comes first and is best effort: any exception while auditing is logged and ignored,
     * so the sessions are still terminated. Token info is fetched before the delete so the
     * authentication IDs can still be derived for the notifications sent afterwards.
     */
    @Override
    public void deleteSomeUsersToken(List<Integer> sessionIds){
        // audit
        if (LOGGER.isInfoEnabled()){
            LOGGER.info("Terminating sessions " + sessionIds);
        }
        try {
            // With a limit of 3 the last part keeps any further colons: "a:b:c:d" gives ["a", "b",
            // "c:d"], while "a:b" gives two parts and skips auditing for every session.
            String[] tokens = authorizationSubjectManager.getPrincipal().split(":", 3);
            if (tokens.length == 3) {
                for (int sessionId : sessionIds) {
                    UserAuthenticationDetails userDetails = authenticationDao.getUserAuthenticationDetails(sessionId);
                    if(userDetails != null) {
                        auditDeleteUserToken(tokens, userDetails);
                    } else {
                        LOGGER.error(new StringBuilder().append("Session ID (auth key) ").append(sessionId).append(" does not exist. ").append("Continuing with next.").toString());
                    }
                }
            } else {
                    LOGGER.error("Unable to fetch the principal info from authorizationSubjectManager. Skipping auditing of user session termination details record. ");
                }
            } catch (Exception e) {
                LOGGER.error("Ignoring exception occurred while creating audit record.", e);
            }
        List<TokenInfo> tokenInfos = authenticationDao.getTokenInfoListFromIds(sessionIds);
        tokenDAO.deleteSomeUsersToken(sessionIds);
        Map<String, SseEmitter> emitters = sessionEmitter.getEmitters();
        sseUtility.sendSseResponses(sseUtility.getAllAuthIdsFromTokens(tokenInfos), emitters, false);
    }

    /**
     * Delegates directly to the DAO; unlike deleteAllUsersToken, it sends no emitter
     * notifications.
     */
    @Override
    public void deleteAllTokens() {
        tokenDAO.deleteAllTokens();
    }

    /**
     * For each certificate authentication record of the host subject, reads the role IDs from the
     * current authorization JWT's claims and adds the new IDs. It rebuilds only the authorization
     * JWT and updates the row; the session JWT is unchanged. A claims parse failure propagates as
     * InvalidJwtException.
     */
    @Override
    public void updateHostAccessWithNewRoles(String hostUUIDSubject, List<Integer> newRoleIds) throws InvalidJwtException {
        List<AuthenticationDetails> authDetailsToUpdate = authenticationDao.getCertificateAuthenticationDetailsBySubject(hostUUIDSubject);
        for (AuthenticationDetails authenticationDetails : authDetailsToUpdate) {
            TokenInfo tokenToUpdate = authenticationDetails.getTokenInfo();
            Claims claims = tokenParser.getAuthorizationJwtClaims(tokenToUpdate);
            String updatedAuthJwt = tokenBuilder.build(buildHostCertificateJwtParamsWithNewRoles(claims, tokenToUpdate, newRoleIds));
            tokenToUpdate.setAzToken(updatedAuthJwt);
            tokenDAO.updateAccessToken(tokenToUpdate);
        }

    }

    /**
     * Same flow as updateHostAccessWithNewRoles, but removes the given role IDs; IDs not present
     * in the claims are simply ignored.
     */
    @Override
    public void updateHostAccessWithRemovedRoles(String hostUUIDSubject, List<Integer> roleIds) throws InvalidJwtException {
        List<AuthenticationDetails> authDetailsToUpdate = authenticationDao.getCertificateAuthenticationDetailsBySubject(hostUUIDSubject);
        for (AuthenticationDetails authenticationDetails : authDetailsToUpdate) {
            TokenInfo tokenToUpdate = authenticationDetails.getTokenInfo();
            Claims claims = tokenParser.getAuthorizationJwtClaims(tokenToUpdate);
            String updatedAuthJwt = tokenBuilder.build(removeRolesFromHostCertificateJwtParams(claims, tokenToUpdate, roleIds));
            tokenToUpdate.setAzToken(updatedAuthJwt);
            tokenDAO.updateAccessToken(tokenToUpdate);
        }
    }

    /**
     * This method audit users' (except Certificate Users) token delete details.
     * @param terminatingUserInfo
     * @param terminatedUser
     */
    private void auditDeleteUserToken(String[] terminatingUserInfo, UserAuthenticationDetails terminatedUser) {
        // Principal parts are passed in the order second, first, third, and the second part is
        // also added as the first placeholder of the record.
        IAuditInfo auditInfo = auditService.getAuditInfo(terminatingUserInfo[1], terminatingUserInfo[0], terminatingUserInfo[2], 1411);
        auditInfo.addPlaceHolder(terminatingUserInfo[1]);
        String terminatedUserIdentity = terminatedUser.getSubject();
        // A subject starting with ":" has no domain before the colon, so the default domain is
        // prepended: ":user1" becomes "<default domain>:user1".
        if (terminatedUserIdentity.startsWith(":")) {
            terminatedUserIdentity = this.getDefaultDomain() + terminatedUserIdentity;
        }
        auditInfo.addPlaceHolder(terminatedUserIdentity);
        auditService.createAuditRecord(auditInfo);
    }

    /**
     * Obtains the default user domain.
     * @return the default user domain.
     */
    private synchronized String getDefaultDomain() {
        // synchronized so that concurrent callers compute the domain once. If the server name
        // cannot be resolved, "NOT_APPLICABLE" is used; that fallback is cached too, so it is not
        // retried.
        if (this.defaultDomain == null) {
                String defaultDomainName = "NOT_APPLICABLE";
            try {
                String serverName = NBUtil.getMasterServerName();
                defaultDomainName = nbslUtil.splitAndSanitizeUserDomainName(serverName, (short) 1);
            } catch (UnknownHostException e) {
                LOGGER.warn(e, e);
            }
            this.defaultDomain = defaultDomainName;
        }

        return this.defaultDomain;
    }

    /**
     * Private method to convert the UserAuthenticationDetails to UserSessionDtoV4 to find list of
     * active sessions
     * @param userAuthenticationDetails UserAuthenticationDetails
     * @return UserSessionDtoV4
     */
    private UserSessionDtoV4 convertToUserSessionDtoV4(
            UserAuthenticationDetails userAuthenticationDetails) {
        // The name, domain and domain type come from the linked User, so each row must have one.
        User user = userAuthenticationDetails.getUser();
        return new UserSessionDtoV4(userAuthenticationDetails.getAuthenticationId(), user.getUsername(),
                user.getDomain(), user.getDomainType(),
                userAuthenticationDetails.getAuthenticationTokenExpiresAt(),
                userAuthenticationDetails.getSignedInAt());
    }

    /**
     * Private method to get the current date in UTC Time Zone in format yyyy-MM-dd'T'HH:mm:ss.SSS'Z'
     * @return date in string
     */
    private String getCurrentDateUTC() {
        // A new SimpleDateFormat is made on each call because that class is not thread-safe. The
        // UTC zone is what makes the literal 'Z' suffix accurate.
        TimeZone tz = TimeZone.getTimeZone("UTC");
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"); // Quoted "Z"
        df.setTimeZone(tz);
        return df.format(new Date());
    }

    /**
     * The method parses the sort string into the Sort object
     * @param sort sort string
     * @return Sort
     * @throws InvalidInputException InvalidInputException
     */
    @Override
    public Sort parseSortForUserSession(String sort) throws InvalidInputException {
        // Splits on commas and parses each part into an order, keeping their sequence.
        // "-expiresAt, userName" gives descending tokenInfo.expiresAt and then ascending
        // user.username. One unknown name fails the whole sort. The sort string must not be null.
        List<Sort.Order> sortList = new ArrayList<>();
        for (String currentSort: sort.split(",")) {
            sortList.add(parseIntoOrder(currentSort));
        }
        return Sort.by(sortList);
    }

    /**
     * This method parses the each order into the expected format
     * @param sort sort string
     * @return Sort.Order
     * @throws InvalidInputException InvalidInputException
     */
    private Sort.Order parseIntoOrder(String sort) throws InvalidInputException {
        // Trimming lets callers put spaces after commas.
        sort = sort.trim();
        // Maps the names the API accepts to entity property paths; signedInAt passes through
        // unchanged.
        switch (sort) {
            case "userName":
                sort = "user.username";
                break;
            case "-userName":
                sort = "-user.username";
                break;
            case "domainName":
                sort = "user.domain";
                break;
            case "-domainName":
                sort = "-user.domain";
                break;
            case "domainType":
                sort = "user.domainType";
                break;
            case "-domainType":
                sort = "-user.domainType";
                break;
            case "expiresAt":
                sort = "tokenInfo.expiresAt";
                break;
            case "-expiresAt":
                sort = "-tokenInfo.expiresAt";
                break;
            case "signedInAt":
            case "-signedInAt":
                break;
            // The error lists the supported names together with the rejected value. An empty part
            // also lands here, which keeps charAt(0) below from running on an empty string.
            default:
                LOGGER.error("The specified sort name is not valid");
                String supportedSorts =
                        "userName, domainName, domainType, expiresAt, signedInAt";
                throw new InvalidInputException(
                        new LocalizableMessage("nbserialize.error.offset.BadIncludeArguments",
                                new String[] {supportedSorts, sort}));
        }
        // A leading '-' selects descending order and is stripped from the property name.
        return (sort.charAt(0) == '-') ? Sort.Order.desc(sort.substring(1)) : Sort.Order.asc(sort);
    }

    /**
     * Reads the "authz_context" claim as a map of lists of strings, or returns an empty map when
     * the claim is absent.
     */
    private Map<String, List<String>> getEntityGroupsByPermission(Claims claims) {
        Object authClaims = claims.get("authz_context");

        if (authClaims != null) {
            return (Map<String, List<String>>) authClaims;
        }

        return new HashMap<>();
    }

    /**
     * Reads the "roles" claim as a list of integers, or returns an empty list when the claim is
     * absent.
     */
    private List<Integer> getRoleIds(Claims claims) {
        Object extendedAuthContext = claims.get("roles");
        if (extendedAuthContext != null) {
            return (List<Integer>) extendedAuthContext;
        }

        return new ArrayList<>();
    }

    /**
     * The set drops duplicates and does not keep order: existing [1, 2] plus new [2, 3] gives {1,
     * 2, 3}. The entity groups are copied from the old claims, and the token UUID and current
     * expiry are reused.
     */
    private JwtParams buildHostCertificateJwtParamsWithNewRoles(Claims claims, TokenInfo tokenInfo, List<Integer> newRoleIds) {
        Set<Integer> hostRoles = new HashSet<>(getRoleIds(claims));
        hostRoles.addAll(newRoleIds);
        return new CertificateJwtParams(getEntityGroupsByPermission(claims), claims.getSubject(),
                tokenInfo.getExpiresAt().getTime(), tokenInfo.getTokenUuid(), JwtType.AUTHORIZATION, this.getAllObjectsGroup(),
                new ArrayList<>(hostRoles));
    }

    /**
     * Existing [1, 2, 3] with roleIds [2, 5] leaves {1, 3}. Everything else is rebuilt as in
     * buildHostCertificateJwtParamsWithNewRoles.
     */
    private JwtParams removeRolesFromHostCertificateJwtParams(Claims claims, TokenInfo tokenInfo, List<Integer> roleIds) {
        Set<Integer> hostRoles = new HashSet<>(getRoleIds(claims));
        hostRoles.removeAll(roleIds);
        return new CertificateJwtParams(getEntityGroupsByPermission(claims), claims.getSubject(),
                tokenInfo.getExpiresAt().getTime(), tokenInfo.getTokenUuid(), JwtType.AUTHORIZATION, this.getAllObjectsGroup(),
                new ArrayList<>(hostRoles));
    }
}
