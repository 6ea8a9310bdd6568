/*
 * Answers permission questions about cloud assets through two access-control clients, one for the
 * cloud base namespace and one for the plugins base namespace. Both are resolved once in the
 * constructor and kept in static fields that every instance and the static checkAccess share. The
 * checkAsset*Access methods parse a stored access-control id back into a Namespace, ask the cloud
 * client about one operation, and throw NoPermissionException when the id is null or the answer is
 * no. The boolean variants return the answer without throwing.
 */
package com.cyvira.assetservice.providers.cloud.accesscontrol;

import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.checkaccess.AuthorizationContext;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.assetservice.api.exception.NoPermissionException;
import com.cyvira.assetservice.providers.cloud.util.Constants;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CloudCheckAccessHelper {

    private static final ILogger LOGGER = LoggerFactory.getLogger(CloudCheckAccessHelper.class);

    /**
     * Static but written by the constructor, so the static checkAccess only works once a bean has
     * been built; until then this is null and the call fails with NullPointerException.
     */
    private static AccessControlClient accessControlClient;
    private static AccessControlClient smsAccessControlClient;

    @Autowired
    private FeatureToggle featureToggle;

    /**
     * Each construction overwrites both static clients, so the last instance built decides them
     * for every caller.
     */
    CloudCheckAccessHelper(AccessControl accessControl) {
        accessControlClient = accessControl.getAccessControlClient(Constants.CLOUD_BASE_NAMESPACE);
        smsAccessControlClient = accessControl.getAccessControlClient(Constants.PLUGINS_BASE_NAMESPACE);
    }

    /**
     * The client takes the operation first and the object second, the reverse of this method's
     * parameter order.
     */
    public boolean checkAccess(Authorizable cloudAsset, Namespace operation, AuthorizationContext authContext) {
        return accessControlClient.checkAccess(operation, cloudAsset, authContext);
    }

    /**
     * Here the operation is the third parameter. A null assetNamespace short-circuits to false
     * without calling the client.
     */
    public static boolean checkAccess(Namespace assetNamespace,
            AuthorizationContext authorizationContext, Namespace operationNamespace) {
        if (assetNamespace != null
                && accessControlClient.checkAccess(operationNamespace, assetNamespace, authorizationContext)) {
            return true;
        }
        return false;
    }

    /**
     * A null id counts as denied. On denial the exception carries an empty list and a one-entry
     * map from the VIEW operation's string to the id, and that id is what asset registration
     * stored earlier.
     */
    public void checkAssetViewAccess(String accessControlId, AuthorizationContext authContext) {
        if (accessControlId != null && accessControlClient.checkAccess(RootNamespaces.VIEW,
                Namespace.fromString(accessControlId),
                authContext)) {
            return;
        }
        LOGGER.error("VIEW operation is not allowed on namespace  : " + accessControlId);
        throw new NoPermissionException(Collections.emptyList(),
                Collections.singletonMap(RootNamespaces.VIEW.toString(), accessControlId));
    }

    /**
     * Same pattern with the ADD operation; the log says CREATE, but the map key is ADD's string.
     */
    public void checkAssetCreateAccess(String accessControlId, AuthorizationContext authContext) {
        if (accessControlId != null && accessControlClient.checkAccess(RootNamespaces.ADD,
                Namespace.fromString(accessControlId),
                authContext)) {
            return;
        }
        LOGGER.error("CREATE operation is not allowed on namespace  : " + accessControlId);
        throw new NoPermissionException(Collections.emptyList(),
                Collections.singletonMap(RootNamespaces.ADD.toString(), accessControlId));
    }

    /**
     * Same pattern with the UPDATE operation.
     */
    public void checkAssetUpdateAccess(String accessControlId, AuthorizationContext authContext) {
        if (accessControlId != null && accessControlClient.checkAccess(RootNamespaces.UPDATE,
                Namespace.fromString(accessControlId),
                authContext)) {
            return;
        }
        LOGGER.error("UPDATE operation is not allowed on namespace  : " + accessControlId);
        throw new NoPermissionException(Collections.emptyList(),
                Collections.singletonMap(RootNamespaces.UPDATE.toString(), accessControlId));
    }

    /**
     * Same pattern with the DELETE operation.
     */
    public void checkAssetDeleteAccess(String accessControlId, AuthorizationContext authContext) {
        if (accessControlId != null && accessControlClient.checkAccess(RootNamespaces.DELETE,
                Namespace.fromString(accessControlId),
                authContext)) {
            return;
        }
        LOGGER.error("DELETE operation is not allowed on namespace  : " + accessControlId);
        throw new NoPermissionException(Collections.emptyList(),
                Collections.singletonMap(RootNamespaces.DELETE.toString(), accessControlId));
    }

    /**
     * Uses the cloud protect operation constant rather than a root namespace, and that constant's
     * string is the map key on denial.
     */
    public void checkAssetProtectAccess(String accessControlId, AuthorizationContext authContext) {
        if (accessControlId != null && accessControlClient.checkAccess(Constants.CLOUD_PROTECT_OPERATION_NAMESPACE,
                Namespace.fromString(accessControlId),
                authContext)) {
            return;
        }
        LOGGER.error("PROTECT operation is not allowed on namespace  : " + accessControlId);
        throw new NoPermissionException(Collections.emptyList(), Collections
                .singletonMap(Constants.CLOUD_PROTECT_OPERATION_NAMESPACE.toString(), accessControlId));
    }

    /**
     * Checks VIEW access on the given namespace against the cloud base namespace.
     */
    public boolean checkViewAccess(Namespace objectNamespace, AuthorizationContext authContext) {
        return accessControlClient.checkAccess(RootNamespaces.VIEW, objectNamespace, authContext);
    }

    /**
     * Checks VIEW access on the given namespace against the SMS plugins namespace,
     * regardless of any feature toggle.
     */
    public boolean checkSMSViewAccess(Namespace objectNamespace, AuthorizationContext authContext) {
        return smsAccessControlClient.checkAccess(RootNamespaces.VIEW, objectNamespace, authContext);
    }
}
