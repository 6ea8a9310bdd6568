package com.cyvira.k8sclientservice.util;

import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import org.springframework.stereotype.Component;

/**
 * This class provides helper methods for making resources/APIs accessible to
 * users based on their roles.
 *
 */
@Component
public class K8sAccessControlHelper {
    /**
     * The Logger of this class.
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(K8sAccessControlHelper.class);
    private final AuthorizationSubjectManager authorizationSubjectManager;

    public K8sAccessControlHelper(AuthorizationSubjectManager authorizationSubjectManager) {
		this.authorizationSubjectManager = authorizationSubjectManager;
	}

    /**
     * Checks if the user has access against the operation
     * @param clusterName cluster display name
     * @param operationNamespace operation namespace
     * @return true if the user has access to perform this operation
     */
    public boolean checkK8sClusterAccess(String clusterName, Namespace operationNamespace) {
		LOGGER.info("Checking discovery access on the cluster");
        // The client is looked up by the cluster base namespace, and the resource namespace below
        // is that same base with the cluster display name appended, so access is checked per
        // cluster rather than for all clusters.
        AccessControlClient accessControlClient = AccessControlFacade.getInstance()
                .getAccessControlClient(K8sConstants.K8S_CLUSTER_BASE_NAMESPACE);
        // The caller's identity comes from the current authorization context, so this only gives a
        // meaningful answer on a thread where that context has been set.
        return accessControlClient.checkAccess(operationNamespace,
                new Namespace(K8sConstants.K8S_CLUSTER_BASE_NAMESPACE, new String[]{clusterName}),
                authorizationSubjectManager.getAuthorizationContext());
    }
}
