/*
 * Decides whether the current authorization subject may perform an operation on a cloud asset. It
 * turns the asset's access-control id into a namespace and asks an access-control client. One
 * entry point first fetches the asset from the asset service by id, while the other starts from an
 * access-control id the caller already holds. Both split the id on '|' and pick the operation
 * namespace through getOperationNamespace. Both then send the check through one client that is
 * created lazily and cached in cloudAccessControlClient.
 */
package com.cyvira.config.accesscontrol;

import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.assetservice.api.dto.asset.Asset;
import com.cyvira.assetserviceclient.common.Operations;
import com.cyvira.assetservicecommon.service.AssetService;
import com.cyvira.assetservicecommon.service.AssetServiceRequest;
import com.cyvira.configclient.accesscontrol.CloudNamespaceConstants;
import com.cyvira.configclient.accesscontrol.CloudObjectCheckAccessHelper;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.AssetType;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CloudObjectCheckAccessHelperImpl implements CloudObjectCheckAccessHelper {
    private static final ILogger LOGGER = LoggerFactory.getLogger(CloudObjectCheckAccessHelperImpl.class);

    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    @Autowired
    private AssetService assetService;
    /**
     * Sent as the workload name with each asset lookup made by checkAccess(String, AssetType,
     * Operations).
     */
    public static final String WORKLOAD_NAME = "cloud";

    /**
     * Stays null until the first getAccessControlClient call, then is reused by every later check
     * on this instance.
     */
    private AccessControlClient cloudAccessControlClient;

    @Override
    public boolean checkAccess(String assetId, AssetType assetType, Operations operation) {
        AccessControlClient accessControlClient = getAccessControlClient();
        try {
            Optional<Asset> cloud = assetService.getAsset(
                AssetServiceRequest.Builder.newInstance()
                    .setWorkloadName(WORKLOAD_NAME)
                    .setAssetId(assetId)
                    .build());
            if (!cloud.isPresent()) {
                LOGGER.error("Failed to find the Asset with the assetId: " + assetId);
                return false;
            }

            Asset asset = cloud.get();
            String assetAccessControlId = asset.getCommonAssetAttributes().getAccessControlId();

            // String.split keeps a leading empty string but drops trailing ones, so an id like
            // "|A|B|" becomes ["", "A", "B"], and the next step removes the leading entry to leave
            // [A, B]; an empty id yields [""], which becomes an empty list.
            List<String> assetNamespaceList = new ArrayList<String>(Arrays.asList(assetAccessControlId.split("\\|")));
            if ("".equals(assetNamespaceList.get(0))) {
                assetNamespaceList.remove(0);
            }

            Namespace cloudObjectNamespace = new Namespace(assetNamespaceList);
            // The default namespace from CloudNamespaceConstants is computed even for a view
            // operation, where getOperationNamespace then discards it.
            Namespace operationNamespace = getOperationNamespace(operation,
                                           CloudNamespaceConstants.getOperationNamespace(operation));
            LOGGER.debug("The object namespace for the asset with ID:"+assetId+"  is"+cloudObjectNamespace);
            return accessControlClient.checkAccess(operationNamespace, cloudObjectNamespace, authorizationSubjectManager.getAuthorizationContext());

        } catch (InvalidInputException | NotInRepositoryException e) {
            e.printStackTrace();
            LOGGER.error("Exception occurred in getAsset builder.");
            return false;
        }

    }

    /**
     * Runs the same check without the asset lookup, for callers that already hold the
     * access-control id; parsing matches the other overload, so a leading '|' still loses its
     * empty first segment.
     */
    public boolean checkAccess(String assetAccessControlId, Operations operation) {
        List<String> assetNamespaceList = new ArrayList<String>(Arrays.asList(assetAccessControlId.split("\\|")));
        if ("".equals(assetNamespaceList.get(0))) {
            assetNamespaceList.remove(0);
        }

        Namespace assetNamespace = new Namespace(assetNamespaceList);
        Namespace operationNamespace = getOperationNamespace(operation,
                CloudNamespaceConstants.getOperationNamespace(operation));
        AccessControlClient accessControlClient = getAccessControlClient();
        return accessControlClient.checkAccess(operationNamespace, assetNamespace, authorizationSubjectManager.getAuthorizationContext());
    }

    @NotNull
    private Namespace getOperationNamespace(Operations operation, Namespace defaultNamespace) {
        if (operation == Operations.OPERATION_VIEW) {
            return RootNamespaces.VIEW;
        }
        return defaultNamespace;
    }

    private AccessControlClient getAccessControlClient() {
        // The client is created on first use from the cloud assets base namespace and is then kept
        // for the life of this bean.
        if (cloudAccessControlClient == null) {
            cloudAccessControlClient = AccessControlFacade.getInstance().getAccessControlClient(
                    CloudNamespaceConstants.ASSETS_BASE_NAMESPACE);
        }
        return cloudAccessControlClient;
    }
}
