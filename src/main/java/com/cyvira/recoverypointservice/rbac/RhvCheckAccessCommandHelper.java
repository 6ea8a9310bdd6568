package com.cyvira.recoverypointservice.rbac;

import com.cyvira.accesscontrolclient.checkaccess.LazyAccessControlClient;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.HypervisorNamespaceConstants;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class RhvCheckAccessCommandHelper {
    private static final ILogger LOGGER = LoggerFactory.getLogger(RhvCheckAccessCommandHelper.class);

    /**
     * Both entries are required. In the Nutanix and VMware helpers, view is checked separately and
     * the listed operations are alternatives.
     */
    private static final List<Namespace> ACCESS_OPERATIONS = Arrays.asList(
            RootNamespaces.VIEW,
            HypervisorNamespaceConstants.OPERATION_RHV_ASSETS_RECOVER
    );

    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    @Autowired
    @Qualifier("rhvLazyAccessControlClient")
    private LazyAccessControlClient lazyAccessControlClient;

    /**
     * This method checks the access of a user for assets.
     * @param object Object on which check access is performed
     * @return Returns true if user is permitted to view and recover the assets.
     */
    public boolean apply(final Authorizable object) {
        return checkAccess(ACCESS_OPERATIONS, object);
    }

    /**
     * Method in order to perform access check for provided operations and object.
     * @param operations Operations related to user
     * @param object Class containing the assets for which the check is supposed to be performed
     * @return Returns whether or not the user is permitted to view the recovery points.
     */
    public boolean checkAccess(List<Namespace> operations, final Authorizable object) {
        // AND semantics: the first denied operation returns false and later ones are not checked.
        // An empty list returns true.
        for (Namespace operation : operations) {
            if (this.checkSingularAccess(operation, object)) {
                LOGGER.error("Access granted for operation " + operation);
            } else{
                LOGGER.error("check access failed for operation " + operation);
                return false;
            }
        }
        return true;
    }

    /**
     * Helper method to perform the access check using lazyAccessControlClient.
     * @param operation Operation to check
     * @param object Object on which check access is performed
     * @return Returns whether the operation is allowed.
     */
    private boolean checkSingularAccess(final Namespace operation, Authorizable object) {
        LOGGER.error("calling  lazyAccessControlClient in order to check access");
        return this.lazyAccessControlClient.checkAccess(operation, object,
                this.authorizationSubjectManager.getAuthorizationContext());
    }
}
