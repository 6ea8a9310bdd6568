/*
 * Answers yes/no access questions for RHV assets by asking an access-control client bound to the
 * RHV asset base namespace whether an authorization context may perform an operation on a target
 * namespace. The client is fetched once, after injection, and all three overloads use it. Each
 * overload returns false when its target is null and does not contact the client in that case.
 */
package com.cyvira.assetservice.providers.rhv.accesscontrol;

import com.cyvira.accesscontrolclient.checkaccess.AccessChecker;
import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.checkaccess.AuthorizationContext;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.assetservice.providers.rhv.util.Constants;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each injection point its own instance, and with it its own client.
 */
@Component
@Scope("prototype")
public class RhvAccessChecker<T extends Authorizable> {

    @Autowired
    private AccessControl accessControl;

    private AccessControlClient accessControlClient;

    @PostConstruct
    public void initialize() {
        // Runs after field injection, so accessControl is already set here, and every checkAccess
        // call relies on this having run first.
        accessControlClient = accessControl.getAccessControlClient(Constants.RHV_ASSETS_BASE_NAMESPACE);
    }

    public boolean checkAccess(T asset, AuthorizationContext authContext, Namespace operationNamespace) {
        boolean allowAccess = false;
        // A fresh checker is built on each call for this operation and caller, and the asset's
        // namespace is then tested against it.
        AccessChecker accessChecker = accessControlClient.createAccessChecker(operationNamespace, authContext);
        if (asset.getNamespace() != null && accessChecker.checkAccess(asset.getNamespace())) {
            allowAccess = true;
        }
        return allowAccess;
    }

    public boolean checkAccess(Namespace namespace, AuthorizationContext authContext,
                               Namespace operationNamespace) {
        boolean allowAccess = false;
        if (namespace != null && accessControlClient.checkAccess(operationNamespace, namespace, authContext)) {
            allowAccess = true;
        }
        return allowAccess;
    }

    /**
     * The id is parsed with Namespace.fromString, so it must be a namespace in string form, such
     * as the access-control id written during registration.
     */
    public boolean checkAccess (String accessControlId, AuthorizationContext authorizationContext, Namespace operationNamespace) {
        boolean allowAccess = false;
        if(accessControlId != null) {
            Namespace namespace = Namespace.fromString(accessControlId);
            if(accessControlClient.checkAccess(operationNamespace, namespace, authorizationContext)) {
                allowAccess = true;
            }
        }
        return allowAccess;
    }
}
