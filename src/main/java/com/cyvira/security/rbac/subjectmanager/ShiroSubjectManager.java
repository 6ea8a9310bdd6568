/*
 * Keeps the authorization state of each thread in Shiro's ThreadContext. initializeSubject or
 * executeAs must run before any getter sees a context; without a bound subject whose principal is
 * an NBUAuthorizationContext, every getter returns null and getRoleIds returns an empty list.
 * Setters change the bound context object itself, so later calls on the same thread see the
 * changes until cleanupSubject unbinds it. Asset context tokens come from AssetContextTokenService
 * and are either returned or stored on the context.
 */
package com.cyvira.security.rbac.subjectmanager;

import com.cyvira.common.security.PrincipalType;
import com.cyvira.exception.CallableExecutionException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.DefaultAuthToken;
import com.cyvira.security.rbac.decision.resolver.PermissionHierarchyResolver;
import com.cyvira.security.rbac.jwt.context.socket.AuthorizationData;
import com.cyvira.security.rbac.jwt.parse.NBUAuthorizationContext;
import com.cyvira.security.rbac.service.AssetContextTokenService;
import com.cyvira.security.rbac.service.ITokenService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.shiro.mgt.SecurityManager;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.util.ThreadContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;

/**
 * Keeps the authorization context of the current thread in a Shiro subject: the subject is
 * logged in through the JWT realm with a {@link DefaultAuthToken} whose principal is the context,
 * and is bound to the thread until {@link #cleanupSubject()}. Everything else (principal, JWT,
 * roles, API permission, context token) is read from or written to that context.
 */
public class ShiroSubjectManager implements AuthorizationSubjectManager {

    private static final ILogger LOGGER = LoggerFactory.getLogger(ShiroSubjectManager.class);

    /**
     * System property holding the intra webapp token, set at startup by the JWT loader.
     */
    private static final String INTRA_WEBAPP_JWT = "IntraWebappJwt";

    @Lazy
    @Autowired
    private SecurityManager securityManager;

    @Lazy
    @Autowired
    private ITokenService tokenService;

    @Lazy
    @Autowired
    private AssetContextTokenService assetContextTokenService;

    @Lazy
    @Autowired
    private PermissionHierarchyResolver permissionHierarchyResolver;

    @Override
    public AuthorizationData getAuthorizationData() {
        // Pairs the current JWT with the current API permission; both are null when no context is
        // bound.
        return new AuthorizationData(getJwt(), getApiPermission());
    }

    /**
     * Uses the context token set up for the current request, or creates one for the permission.
     */
    @Override
    public AuthorizationData getAssetAuthorizationData(String brmAssetId) {
        // A token stored earlier by setUpAssetContextToken takes priority; a new token is minted
        // only when none is stored or the stored one is empty. The token minted here is not stored
        // on the context.
        String contextToken = getContextToken();
        if (contextToken == null || contextToken.isEmpty()) {
            contextToken = createAssetContextToken(brmAssetId);
        }
        return new AuthorizationData(contextToken, brmAssetId);
    }

    /**
     * The subject of the context ("domain:user:domainType" for a user), or null without one.
     */
    @Override
    public String getPrincipal() {
        NBUAuthorizationContext context = getAuthorizationContext();
        return context == null ? null : context.getSubject();
    }

    @Override
    public PrincipalType getPrincipalType() {
        NBUAuthorizationContext context = getAuthorizationContext();
        if (context == null) {
            return null;
        }
        // A machine context maps to CERTIFICATE and any other context maps to USER.
        return context.isMachine() ? PrincipalType.CERTIFICATE : PrincipalType.USER;
    }

    @Override
    public String getJwt() {
        NBUAuthorizationContext context = getAuthorizationContext();
        return context == null ? null : context.getAuthJwtString();
    }

    @Override
    public String getApiPermission() {
        NBUAuthorizationContext context = getAuthorizationContext();
        return context == null ? null : context.getApiPermission();
    }

    @Override
    public void setApiPermission(String apiPermission) {
        // Setters like this one do nothing when no context is bound, so a value set before
        // initializeSubject is lost without any error.
        NBUAuthorizationContext context = getAuthorizationContext();
        if (context != null) {
            context.setApiPermission(apiPermission);
        }
    }

    @Override
    public String getRequestURI() {
        NBUAuthorizationContext context = getAuthorizationContext();
        return context == null ? null : context.getRequestURI();
    }

    @Override
    public void setRequestURI(String requestItem) {
        NBUAuthorizationContext context = getAuthorizationContext();
        if (context != null) {
            context.setRequestURI(requestItem);
        }
    }

    @Override
    public String getRequestVerb() {
        NBUAuthorizationContext context = getAuthorizationContext();
        return context == null ? null : context.getRequestVerb();
    }

    @Override
    public void setRequestVerb(String requestVerb) {
        NBUAuthorizationContext context = getAuthorizationContext();
        if (context != null) {
            context.setRequestVerb(requestVerb);
        }
    }

    @Override
    public void setUpAssetContextToken(String brmItemId) {
        // Mints a token for the item and stores it on the bound context, where
        // getAssetAuthorizationData then picks it up; with no context, the token is minted and
        // then dropped.
        setContextToken(createAssetContextToken(brmItemId));
    }

    @Override
    public String createAssetContextToken(String brmItemId) {
        return assetContextTokenService.createAssetContextToken(brmItemId);
    }

    @Override
    public void setUpAssetContextToken(String brmItemId, String apiPermission) {
        setContextToken(createAssetContextToken(brmItemId, apiPermission));
    }

    @Override
    public String createAssetContextToken(String brmItemId, String apiPermission) {
        return assetContextTokenService.createAssetContextToken(brmItemId, apiPermission);
    }

    @Override
    public void setContextToken(String contextToken) {
        NBUAuthorizationContext context = getAuthorizationContext();
        if (context != null) {
            context.setContextToken(contextToken);
        }
    }

    @Override
    public String getContextToken() {
        NBUAuthorizationContext context = getAuthorizationContext();
        return context == null ? null : context.getContextToken();
    }

    @Override
    public List<String> getCollectionIdsForPermission(String requestPermission) {
        // Passes the context as it is, which can be null when no subject is bound; handling that
        // case is left to the resolver.
        return permissionHierarchyResolver.getCollectionIdsForPermission(getAuthorizationContext(), requestPermission);
    }

    /**
     * The context of the subject bound to this thread, or null when none is.
     */
    @Override
    public NBUAuthorizationContext getAuthorizationContext() {
        // Reads only the subject bound to this thread, so work handed to another thread sees no
        // context unless that thread binds one.
        Subject subject = ThreadContext.getSubject();
        if (subject == null) {
            return null;
        }
        Object principal = subject.getPrincipal();
        // Any other kind of principal is treated the same as having no context.
        return principal instanceof NBUAuthorizationContext ? (NBUAuthorizationContext) principal : null;
    }

    @Override
    public void initializeSubject(NBUAuthorizationContext authZnContext) {
        // Binds the injected security manager to the thread only when none is bound, and leaves it
        // bound after cleanupSubject, which unbinds only the subject.
        SecurityManager manager = ThreadContext.getSecurityManager();
        if (manager == null) {
            manager = securityManager;
            ThreadContext.bind(manager);
        }
        // Login sends the DefaultAuthToken through the realms, which make the context the
        // subject's principal; the subject is bound only after login succeeds, so a failed login
        // leaves the thread's binding as it was.
        Subject subject = new Subject.Builder(manager).buildSubject();
        subject.login(new DefaultAuthToken(authZnContext));
        ThreadContext.bind(subject);
    }

    @Override
    public void cleanupSubject() {
        ThreadContext.unbindSubject();
    }

    @Override
    public List<Integer> getRoleIds() {
        NBUAuthorizationContext context = getAuthorizationContext();
        // Returns a new empty list without a context, so callers can iterate over the result
        // without a null check.
        return context == null ? new ArrayList<>() : context.getRoleIds();
    }

    /**
     * Runs the call with the context of the intra webapp token, the identity of the web service.
     */
    @Override
    public <T> T executeAsWebService(Callable<T> call) throws CallableExecutionException {
        NBUAuthorizationContext webServiceContext;
        try {
            // The cast is inside the try, so a failed verification and a token whose principal is
            // not an NBUAuthorizationContext are both logged and wrapped in
            // CallableExecutionException before the call runs.
            webServiceContext = (NBUAuthorizationContext) tokenService.verify(System.getProperty(INTRA_WEBAPP_JWT));
        } catch (Exception e) {
            LOGGER.error("Unable to get the web service authorization context.", e);
            throw new CallableExecutionException(e);
        }
        return executeAs(webServiceContext, call);
    }

    /**
     * Binds a subject for the context while the call runs; the subject bound before, if any, is
     * bound again afterwards.
     */
    @Override
    public <T> T executeAs(NBUAuthorizationContext authZnContext, Callable<T> call) throws CallableExecutionException {
        // The previous subject is captured before initializeSubject replaces it, so that it can be
        // rebound afterwards.
        Subject previous = ThreadContext.getSubject();
        try {
            initializeSubject(authZnContext);
            return call.call();
        } catch (Exception e) {
            // Checked and unchecked exceptions from login or from the call are all wrapped in
            // CallableExecutionException.
            throw new CallableExecutionException(e);
        } finally {
            // Runs on success and on failure alike. Unbinding first and then rebinding the
            // previous subject returns the thread to its prior state, and leaves no subject bound
            // when there was none before.
            cleanupSubject();
            if (previous != null) {
                ThreadContext.bind(previous);
            }
        }
    }
}
