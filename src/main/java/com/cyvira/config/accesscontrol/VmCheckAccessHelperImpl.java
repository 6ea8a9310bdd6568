/*
 * Answers RBAC questions for the current authorization subject about virtualization servers, VM
 * assets, container assets and file-system asset operations. Server checks choose the object
 * namespace, operation namespace and client from the server type. VM checks choose the operation
 * namespace and client from the second segment of the access-control id. Each hypervisor family
 * has its own client, built lazily from its base namespace and cached in a field, so checks for
 * the same family share one client. Unsupported types and unknown id segments log an error and
 * return false instead of throwing.
 */
package com.cyvira.config.accesscontrol;

import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.assetserviceclient.common.Operations;
import com.cyvira.assetservicecommon.service.AssetServiceConstants;
import com.cyvira.configclient.accesscontrol.VmCheckAccessHelper;
import com.cyvira.configclient.accesscontrol.VmNamespaceConstants;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.VmServerType;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * This class is used to provide RBAC checkAccess for VmServers.
 *
 */
@Service
public class VmCheckAccessHelperImpl implements VmCheckAccessHelper {

    private static final ILogger LOGGER = LoggerFactory.getLogger(VmCheckAccessHelperImpl.class);

    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    /**
     * Each client field stays null until its getter first runs, and the getters are the only code
     * that assigns these fields.
     */
    private AccessControlClient vmwareAccessControlClient;
    private AccessControlClient rhvAccessControlClient;
    private AccessControlClient ntnxAccessControlClient;
    private AccessControlClient assetAccessControlClient;
    private AccessControlClient osHzServerAccessControlClient;

    /**
     * RBAC checkAccess for VmServers.
     */
    @Override
    public boolean checkAccess(String serverName, VmServerType serverType, Operations operation) {

        Namespace vmServerNamespace = null;
        Namespace operationNamespace = null;
        AccessControlClient accessControlClient = null;

        if (VmServerType.VMWARE_VIRTUAL_CENTER_SERVER.equals(serverType)) {
            vmServerNamespace = VmNamespaceConstants.getNamespaceForVCenterServer(serverName);
            operationNamespace = VmNamespaceConstants.getOperationNamespaceForVCenterServer(operation);
            accessControlClient = getVmwareAccessControlClient();
        } else if (VmServerType.VMWARE_ESX_SERVER.equals(serverType)) {
            vmServerNamespace = VmNamespaceConstants.getNamespaceForESXHost(serverName);
            operationNamespace = VmNamespaceConstants.getOperationNamespaceForESXHost(operation);
            accessControlClient = getVmwareAccessControlClient();
        } else if (VmServerType.VMWARE_RESTORE_ESX_SERVER.equals(serverType)) {
            vmServerNamespace = VmNamespaceConstants.getNamespaceForRestoreEsxHost(serverName);
            operationNamespace = VmNamespaceConstants.getOperationNamespaceForESXHost(operation);
            accessControlClient = getVmwareAccessControlClient();
        } else if (VmServerType.RED_HAT_VIRTUALIZATION_MANAGER.equals(serverType)) {
            vmServerNamespace = VmNamespaceConstants.getNamespaceForRhvMgr(serverName);
            operationNamespace = VmNamespaceConstants.getOperationNamespaceForRhvMgr(operation);
            accessControlClient = getRhvAccessControlClient();
        } else if (VmServerType.NUTANIX_ACROPOLIS_CLUSTER.equals(serverType)) {
            vmServerNamespace = VmNamespaceConstants.getNamespaceForNtnxCluster(serverName);
            operationNamespace = VmNamespaceConstants.getOperationNamespaceForNtnxCluster(operation);
            accessControlClient = getNtnxAccessControlClient();
        } else if (VmServerType.OPENSTACK_HORIZON_SERVER.equals(serverType)) {
            vmServerNamespace = VmNamespaceConstants.getNamespaceForOSHzServer(serverName);
            operationNamespace = VmNamespaceConstants.getOperationNamespaceForOSHorizonServers(operation);
            accessControlClient = getOsHzServerAccessControlClient();
        } else {
            LOGGER.error("Failed to check RBAC access because of Unsupported Server Type.");
            return false;
        }

        return accessControlClient.checkAccess(operationNamespace, vmServerNamespace,
                authorizationSubjectManager.getAuthorizationContext());
    }

    /**
     * RBAC checkAccess for Container Objects stored in AccessControlId.
     */
    public boolean checkAccessOnContainer(String assetAccessControlId, Operations operation) {
        // Unlike the VM overload, the id is parsed by Namespace.fromString rather than split by
        // hand. Every container is checked with the Nutanix client and the container operation
        // namespace.
        Namespace assetNamespace = Namespace.fromString(assetAccessControlId);
        Namespace operationNamespace = VmNamespaceConstants.getOperationNamespaceForNtnxContainer(operation);
        AccessControlClient accessControlClient = getNtnxAccessControlClient();
        return accessControlClient.checkAccess(operationNamespace, assetNamespace,
                authorizationSubjectManager.getAuthorizationContext());
    }

    /**
     * RBAC checkAccess for Vm Objects stored in AccessControlId.
     */
    public boolean checkAccess(String assetAccessControlId, Operations operation) {
        // A leading '|' produces an empty first element that is then dropped, so "|X|VMWARE|v1"
        // becomes [X, VMWARE, v1].
        List<String> assetNamespaceList = new ArrayList<String>(Arrays.asList(assetAccessControlId.split("\\|")));
        if ("".equals(assetNamespaceList.get(0))) {
            assetNamespaceList.remove(0);
        }

        Namespace assetNamespace = new Namespace(assetNamespaceList);
        Namespace operationNamespace = null;
        AccessControlClient accessControlClient = null;

        // The hypervisor is read from index 1 after trimming, so the id needs at least two
        // segments. In the example above, index 1 is VMWARE, so the VMware VM operation namespace
        // and the VMware client are used.
        if ("VMWARE".equals(assetNamespaceList.get(1))) {
            operationNamespace = VmNamespaceConstants.getOperationNamespaceForVmwareVM(operation);
            accessControlClient = getVmwareAccessControlClient();
        } else if ("RHV".equals(assetNamespaceList.get(1))) {
            operationNamespace = VmNamespaceConstants.getOperationNamespaceForRhvVM(operation);
            accessControlClient = getRhvAccessControlClient();
        } else if ("AHV".equals(assetNamespaceList.get(1))) {
            operationNamespace = VmNamespaceConstants.getOperationNamespaceForNtnxVM(operation);
            accessControlClient = getNtnxAccessControlClient();
        } else {
            LOGGER.error("Failed to check RBAC access because of Invalid AccessControlId.");
            return false;
        }

        return accessControlClient.checkAccess(operationNamespace, assetNamespace,
                authorizationSubjectManager.getAuthorizationContext());
    }


    /**
     * The object namespace is fixed to the file-system client namespace, so only the operation
     * varies, and the check runs through the client for the root assets namespace.
     */
    public boolean checkAssetAccess(Namespace operationNamespace) {
        return getAssetAccessControlClient().checkAccess(operationNamespace,
                AssetServiceConstants.FILE_SYSTEM_CLIENT_NAMESPACE,
                authorizationSubjectManager.getAuthorizationContext());
    }

    /**
     * Stops at the first denied operation and throws UnauthorizedException naming it; operations
     * allowed before it are only logged. An empty list returns without any check.
     */
    public void checkAssetAccessFileSystem(List<Namespace> assetOperations) throws UnauthorizedException {
        for (Namespace assetOperation : assetOperations) {
            if (checkAssetAccess(assetOperation)) {
                LOGGER.info("Asset have access to perform the operation" + assetOperation.toString());
            } else {
                LOGGER.error("Asset have failed ");
                throw new UnauthorizedException("Operation " + assetOperation.toString() + " denied");
            }
        }
    }

    /**
     * Built lazily from the root assets namespace and kept apart from the per-hypervisor clients.
     */
    private AccessControlClient getAssetAccessControlClient() {
        if (assetAccessControlClient == null) {
            assetAccessControlClient = AccessControlFacade.getInstance()
                    .getAccessControlClient(RootNamespaces.ASSETS_NAMESPACE);
        }
        return assetAccessControlClient;
    }

    /**
     * Follows the same lazy pattern as the other getters, keyed on the VMware assets base
     * namespace and shared by the vCenter, ESX, restore ESX and VMware VM checks.
     */
    private AccessControlClient getVmwareAccessControlClient() {
        if (vmwareAccessControlClient == null) {
            vmwareAccessControlClient = AccessControlFacade.getInstance()
                    .getAccessControlClient(VmNamespaceConstants.VMWARE_ASSETS_BASE_NAMESPACE);
        }
        return vmwareAccessControlClient;
    }

    private AccessControlClient getRhvAccessControlClient() {
        if (rhvAccessControlClient == null) {
            rhvAccessControlClient = AccessControlFacade.getInstance()
                    .getAccessControlClient(VmNamespaceConstants.RHV_ASSETS_BASE_NAMESPACE);
        }
        return rhvAccessControlClient;
    }

    private AccessControlClient getNtnxAccessControlClient() {
        if (ntnxAccessControlClient == null) {
            ntnxAccessControlClient = AccessControlFacade.getInstance()
                    .getAccessControlClient(VmNamespaceConstants.NTNX_ASSETS_BASE_NAMESPACE);
        }
        return ntnxAccessControlClient;
    }

    private AccessControlClient getOsHzServerAccessControlClient() {
        if (osHzServerAccessControlClient == null) {
            osHzServerAccessControlClient = AccessControlFacade.getInstance()
                    .getAccessControlClient(VmNamespaceConstants.OPENSTACK_ASSETS_BASE_NAMESPACE);
        }
        return osHzServerAccessControlClient;
    }
}
