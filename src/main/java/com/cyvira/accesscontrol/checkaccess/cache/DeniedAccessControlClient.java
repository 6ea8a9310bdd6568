/*
 * Access control client that grants nothing: every checker it creates denies access and every
 * query hint lists no namespaces. Only the authorization context is real, taken from the subject
 * manager, and the tracing setting decides whether the denying checker is wrapped for tracing.
 */
package com.cyvira.accesscontrol.checkaccess.cache;

import com.cyvira.accesscontrol.checkaccess.AccessDeniedAccessChecker;
import com.cyvira.accesscontrol.checkaccess.CheckAccessSettings;
import com.cyvira.accesscontrol.checkaccess.TracingAccessChecker;
import com.cyvira.accesscontrolclient.checkaccess.AccessChecker;
import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.checkaccess.AccessHint;
import com.cyvira.accesscontrolclient.checkaccess.AuthorizationContext;
import com.cyvira.accesscontrolclient.checkaccess.RbacQueryHint;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class DeniedAccessControlClient extends AccessControlClient {
    private static final ILogger LOGGER = LoggerFactory.getLogger(DeniedAccessControlClient.class);
    
    private final CheckAccessSettings checkAccessSettings;
    private AuthorizationSubjectManager authorizationSubjectManager;

    public DeniedAccessControlClient(Namespace cacheNamespace, CheckAccessSettings accessSettings,
            AuthorizationSubjectManager authorizationSubjectManager) {
        // The cache namespace is passed to AccessControlClient; this class does not use it
        // otherwise.
        super(cacheNamespace);
        checkAccessSettings = accessSettings;
        this.authorizationSubjectManager = authorizationSubjectManager;
    }
    
    @Override
    public AuthorizationContext getAuthorizationContext() {
        return authorizationSubjectManager.getAuthorizationContext();
    }

    /**
     * Creates an {@link AccessChecker} that denies every access, wrapped in a
     * {@link TracingAccessChecker} when tracing is enabled. The access hints are ignored.
     */
    @Override
    public AccessChecker createAccessChecker(Namespace operationNamespace, AuthorizationContext authContext,
            Set<AccessHint> accessHints) {
        // Logs the caller's role ids even though they cannot change the outcome.
        LOGGER.debug("Creating no-access checker with role ids " + authContext.getRoleIds() + " and operation " + operationNamespace);
        AccessChecker checker =  new AccessDeniedAccessChecker();
        if (checkAccessSettings.isTracingEnabled()) {
            // Tracing wraps the denying checker, so denied checks still pass through the tracing
            // checker.
            checker = new TracingAccessChecker(checker);
        }
        return checker;
    }

    @Override
    public RbacQueryHint getQueryHint(Namespace operation, Namespace namespace, AuthorizationContext authContext) throws IOException {
        // Both sets are empty and, unlike the hints built for administrators by the disk client,
        // no include-all flag is passed.
        return new RbacQueryHint(new HashSet<>(), new HashSet<>());
    }

    @Override
    public RbacQueryHint getQueryHint(Namespace operation, Namespace namespace, AuthorizationContext authContext, int sizeLimit)
            throws IOException {
        // The size limit is ignored because the hint is always empty, and no IOException is
        // actually thrown here.
        return getQueryHint(operation, namespace, authContext); 
    }
}
