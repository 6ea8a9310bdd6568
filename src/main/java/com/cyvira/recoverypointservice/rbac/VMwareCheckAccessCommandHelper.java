/*
 * Decides whether the current user may view recovery points of a VMware object identified by its
 * access control id. The id is parsed into a namespace, which must first pass the view check;
 * after that, permission for any one of six recovery or instant access operations is enough. Every
 * check goes to the injected lazy access control client with the current authorization context.
 */
package com.cyvira.recoverypointservice.rbac;

import com.cyvira.accesscontrolclient.checkaccess.LazyAccessControlClient;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.domain.VMwareNamespaces;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * This class implements the check access mechanism for VMware assets.
 */
@Component
public class VMwareCheckAccessCommandHelper {
    private static final ILogger LOGGER = LoggerFactory.getLogger(VMwareCheckAccessCommandHelper.class);

    /**
     * The order fixes which operations are tried first, and so how many client calls and denial
     * logs happen before a grant.
     */
    private static final List<Namespace> ACCESS_OPERATIONS = Arrays.asList(
            VMwareNamespaces.VM_RECOVER_OPERATION,
            VMwareNamespaces.VM_GRANULAR_RESTORE_OPERATION,
            VMwareNamespaces.VM_INSTANT_ACCESS_RECOVER_OPERATION,
            VMwareNamespaces.VM_INSTANT_ACCESS_FILES_DOWNLOAD_OPERATION,
            VMwareNamespaces.VM_INSTANT_ACCESS_FILES_RESTORE_OPERATION,
            VMwareNamespaces.VM_CLOUD_RECOVER_OPERATION
    );

    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    @Autowired
    @Qualifier("vmwareLazyAccessControlClient")
    private LazyAccessControlClient lazyAccessControlClient;

    /**
     * This method checks the access of a user.
     *
     * @param accessControlId Identifier of object.
     * @return Returns true if user is permitted to view and recover the assets.
     */
    public boolean checkAccess(final String accessControlId) {
        Authorizable object = Namespace.fromString(accessControlId);

        // Without view permission no operation is tried, whatever else the user holds.
        if (!this.lazyAccessControlClient.checkAccess(RootNamespaces.VIEW, object,
                this.authorizationSubjectManager.getAuthorizationContext())) {
            LOGGER.error("Access denied for operation " + RootNamespaces.VIEW);
            return false;
        }

        // Example: view granted, recover denied and granular restore granted gives true after
        // three client calls and one denial log.
        for (Namespace operation : ACCESS_OPERATIONS) {
            if (this.lazyAccessControlClient.checkAccess(operation, object,
                    this.authorizationSubjectManager.getAuthorizationContext())) {
                LOGGER.debug("Access granted for operation " + operation);
                return true;
            } else {
                LOGGER.error("Access denied for operation " + operation);
            }
        }
        // Reached only after all six operations are denied, so this denial follows seven client
        // calls.
        LOGGER.error("Check access failed to view recovery points");
        return false;
    }
}
