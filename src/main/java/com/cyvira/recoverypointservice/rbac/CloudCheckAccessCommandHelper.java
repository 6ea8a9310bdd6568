package com.cyvira.recoverypointservice.rbac;

import com.cyvira.accesscontrolclient.checkaccess.LazyAccessControlClient;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetserviceclient.common.Operations;
import com.cyvira.configclient.accesscontrol.CloudNamespaceConstants;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * This class implements the check access mechanism for cloud assets.
 */
@Component
public class CloudCheckAccessCommandHelper {
    private static final ILogger LOGGER = LoggerFactory.getLogger(CloudCheckAccessCommandHelper.class);

    /**
     * Any one of these restore operations is enough. checkAccess grants on the first one the user
     * holds, so the order only changes how many access-control calls are made and what is logged.
     */
    private static final List<Operations> ACCESS_OPERATIONS = Arrays.asList(
            Operations.OPERATION_RESTORE_ORIGINAL,
            Operations.OPERATION_RESTORE_ALTERNATE,
            Operations.OPERATION_RESTORE_OVERWRITE,
            Operations.OPERATION_GRANULAR_RESTORE
    );

    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    @Autowired
    @Qualifier("cloudLazyAccessControlClient")
    private LazyAccessControlClient lazyAccessControlClient;

    /**
     * This method checks the access of a user for assets.
     * @param assetNamespace Namespace of the asset to check
     * @return Returns true if user is permitted to restore the cloud assets.
     */
    public boolean apply(final Namespace assetNamespace) {
        // The fixed restore list is used, so a caller that passes its own list to checkAccess gets
        // that list's operations instead.
        return checkAccess(ACCESS_OPERATIONS, assetNamespace);
    }

    /**
     * Method in order to perform access check for provided operations and cloud asset.
     * @param operations Operations related to user
     * @param assetNamespace Class containing the assets for which the check is supposed to be performed
     * @return Returns whether or not the user is permitted to view the cloud recovery points.
     */
    public boolean checkAccess(List<Operations> operations, final Namespace assetNamespace) {
        // OR semantics: the first permitted operation returns true and the rest are not checked.
        // An empty list never grants access and returns false.
        for (Operations operation : operations) {
            if (checkSingularAccess(operation, assetNamespace)) {
                LOGGER.debug("Access granted for operation " + operation);
                return true;
            } else{
                LOGGER.error("check access failed for operation " + operation);
            }
        }
        LOGGER.error("check access failed to view recovery points");
        return false;
    }

    /**
     * Helper method to perform the access check using lazyAccessControlClient.
     * @param operation Operation to check
     * @param assetNamespace Namespace of the asset to check
     * @return Returns whether the operation is allowed.
     */
    public boolean checkSingularAccess(Operations operation, Namespace assetNamespace) {
        // Operations are mapped to cloud operation namespaces through CloudNamespaceConstants. The
        // Kubernetes helper builds its namespace directly instead.
        Namespace operationNamespace = CloudNamespaceConstants.getOperationNamespace(operation);
        LOGGER.error("calling  lazyAccessControlClient in order to check access");
        // The authorization context is fetched on every call, so each operation is checked against
        // the current subject.
        return this.lazyAccessControlClient.checkAccess(operationNamespace, assetNamespace,
                this.authorizationSubjectManager.getAuthorizationContext());
    }
}
