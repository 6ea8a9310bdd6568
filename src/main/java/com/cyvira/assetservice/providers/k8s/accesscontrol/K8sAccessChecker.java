/*
 * Answers access questions for a caller's AuthorizationContext, and lets administrators pass every
 * check before any remote lookup is made. Object and operation checks for other callers go to one
 * access-control client, which is bound to the base namespace when this bean is built. Credential
 * checks fetch the credential on the caller's behalf and return its assignable flag.
 */
package com.cyvira.assetservice.providers.k8s.accesscontrol;

import com.cyvira.accesscontrolclient.checkaccess.AccessChecker;
import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.checkaccess.AuthorizationContext;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.assetservice.providers.k8s.util.Constants;
import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.configclient.credentials.model.CredentialResponse;
import com.cyvira.configclient.credentials.service.CredentialService;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class K8sAccessChecker {

    private final AccessControl accessControl;
    private final AccessControlClient accessControlClient;
    private final CredentialService credentialService;

    @Autowired
    public K8sAccessChecker(AccessControl accessControl, CredentialService credentialService) {
        this.accessControl = accessControl;
        this.credentialService = credentialService;
        // The client is resolved once here, so every checkAccess and getAccessChecker call shares
        // the client for the base namespace.
        this.accessControlClient = accessControl.getAccessControlClient(Constants.BASE_NAMESPACE);
    }

    public boolean checkAccess(
            Authorizable object,
            Namespace operation,
            AuthorizationContext authorizationContext) {
        // Administrators get true before the client is consulted, so no remote check is made for
        // them.
        if (authorizationContext.hasAdministratorPrivilege()) {
            return true;
        }
        return this.accessControlClient.checkAccess(operation, object, authorizationContext);
    }

    public AccessChecker getAccessChecker(
            Namespace operation,
            AuthorizationContext authorizationContext) {
        if (authorizationContext.hasAdministratorPrivilege()) {
            // Both overloads of this checker grant every namespace and every object to
            // administrators without touching the client.
            return new AccessChecker() {

                @Override
                public boolean checkAccess(Namespace namespace) {
                    return true;
                }

                @Override
                public boolean checkAccess(Authorizable object) {
                    return true;
                }
            };
        }
        // For other callers, the client builds the checker for this operation and context, and
        // every later check through it is decided by the client.
        return this.accessControlClient.createAccessChecker(operation, authorizationContext);
    }

    public boolean checkCredentialAccess(
            String credentialId,
            AuthorizationContext authorizationContext) throws EntityNotFoundException {
        if (authorizationContext.hasAdministratorPrivilege()) {
            return true;
        }
        try {
            // executeAs runs the lookup with the caller's context, passing an empty Optional as
            // the second argument of getCredential.
            CredentialResponse credsResponse = this.accessControl.executeAs(authorizationContext,
                    () -> this.credentialService.getCredential(credentialId, Optional.empty()));
            return credsResponse.getAssignable();
        } catch (Exception e) {
            // Any exception from the lookup, whatever its type, reaches the caller as
            // EntityNotFoundException with a fixed code. Callers therefore cannot tell a missing
            // credential from any other failure.
            throw new EntityNotFoundException(227);
        }
    }
}
