/*
 * Forwards each abstract operation to a delegate client fetched from AccessControlFacade for this
 * client's base namespace. Inherited convenience methods such as checkAccess, filterAllowed and
 * getQueryHintSQL run here and reach the delegate only through these overrides.
 */
package com.cyvira.accesscontrolclient.checkaccess;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;

import java.io.IOException;
import java.util.Set;

/**
 * Defers initialization of a delegate access control client until the first time a method is called on this object.
 */
public class LazyAccessControlClient extends AccessControlClient {

    /**
     * Volatile so the double-checked locking below hands other threads a fully built delegate, not
     * a partly set one.
     */
    private volatile AccessControlClient realClient;

    public LazyAccessControlClient(Namespace cacheNamespace) {
        super(cacheNamespace);
    }

    @Override
    public AuthorizationContext getAuthorizationContext() {
        return getRealClient().getAuthorizationContext();
    }

    @Override
    public AccessChecker createAccessChecker(Namespace operationNamespace, AuthorizationContext jwt,
            Set<AccessHint> accessHints) {
        return getRealClient().createAccessChecker(operationNamespace, jwt, accessHints);
    }

    @Override
    public RbacQueryHint getQueryHint(Namespace operation, Namespace namespace,
            AuthorizationContext authContext) throws IOException {
        return getRealClient().getQueryHint(operation, namespace, authContext);
    }

    @Override
    public RbacQueryHint getQueryHint(Namespace operation, Namespace namespace, AuthorizationContext authContext,
            int sizeLimit) throws IOException {
        return getRealClient().getQueryHint(operation, namespace, authContext, sizeLimit);
    }

    /**
     * The first null check skips locking once the delegate exists. The second check, inside the
     * lock, stops two threads that both saw null from each fetching a client.
     */
    private AccessControlClient getRealClient() {
        if (realClient == null) {
            synchronized (this) {
                if (realClient == null) {
                    realClient = AccessControlFacade.getInstance().getAccessControlClient(getBaseNamespace());
                }
            }
        }
        return realClient;

    }
}
