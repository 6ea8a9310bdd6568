/*
 * Access control client that allows everything. Each checker it creates grants every check, and
 * every query hint carries two empty sets with the flag true. The only collaborator it uses is the
 * subject manager, which supplies the authorization context.
 */
package com.cyvira.accesscontrol.checkaccess;

import com.cyvira.accesscontrolclient.checkaccess.AccessChecker;
import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.checkaccess.AccessHint;
import com.cyvira.accesscontrolclient.checkaccess.AuthorizationContext;
import com.cyvira.accesscontrolclient.checkaccess.RbacQueryHint;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * A stub AccessControlClient that grants access to everything.
 *
 */
public class StubAccessControlClient extends AccessControlClient {

    private AuthorizationSubjectManager authorizationSubjectManager;

    public StubAccessControlClient(Namespace baseNamespace, AuthorizationSubjectManager authorizationSubjectManager) {
        super(baseNamespace);
        this.authorizationSubjectManager = authorizationSubjectManager;
    }

    public AuthorizationContext getAuthorizationContext() {
        return authorizationSubjectManager.getAuthorizationContext();
    }

    /**
     * All arguments are ignored, and each call returns a new checker.
     */
    public AccessChecker createAccessChecker(Namespace operationNamespace, AuthorizationContext jwt, Set<AccessHint> accessHints) {
        return new AccessGrantedAccessChecker();
    }

    public RbacQueryHint getQueryHint(Namespace operation, Namespace namespace, AuthorizationContext authContext) throws IOException {
        // New empty sets are created on each call, so hints never share collections. IOException
        // is declared but never thrown here.
        return new RbacQueryHint(new HashSet<>(), new HashSet<>(), true);
    }

    /**
     * The size limit is ignored, and the result is the same as the three-argument overload.
     */
    public RbacQueryHint getQueryHint(Namespace operation, Namespace namespace, AuthorizationContext authContext, int sizeLimit) throws IOException {
        return getQueryHint(operation, namespace, authContext);
    }
}
