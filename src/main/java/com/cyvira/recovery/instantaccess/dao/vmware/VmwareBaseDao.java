package com.cyvira.recovery.instantaccess.dao.vmware;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetserviceclient.common.Operations;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.configclient.accesscontrol.VmCheckAccessHelper;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.PolicyType;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.recovery.instantaccess.dao.AssetInfo;
import com.cyvira.recovery.instantaccess.dao.BaseDao;
import com.cyvira.recovery.intraapi.ImageInfo;
import com.cyvira.recovery.intraapi.dto.VmServer;
import com.cyvira.recovery.intraapi.dto.VmwareImageDto;
import com.cyvira.spws.dto.Credentials;
import com.cyvira.spws.dto.NbuMetaData;
import com.cyvira.spws.enums.SpwsMountType;
import com.cyvira.spws.exception.MsdpxException;
import com.cyvira.spws.instantaccess.mount.dto.SpwsMountDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Base for the VMware instant access DAOs. It resolves a mount or backup to a VM instance UUID,
 * maps that to an asset and checks the current user's permission on it before any storage server
 * call.
 */
public abstract class VmwareBaseDao extends BaseDao {

    private static final ILogger LOGGER = LoggerFactory.getLogger(VmwareBaseDao.class);
    @Autowired
    public FeatureToggle featureToggle;

    @Autowired
    private VmCheckAccessHelper vmCheckAccessHelper;

    private static final String ASSETS = "ASSETS";
    private static final String VMWARE = "VMWARE";
    private static final String VM = "VM";
    /**
     * Namespace for ASSETS, VMWARE, VM. It is used as the access control id when an existing
     * mount's VM is no longer in the asset repository, so access is then checked on the whole
     * VMware VM namespace.
     */
    public static final Namespace VMWARE_BASE_NAMESPACE = new Namespace(new String[] { ASSETS, VMWARE, VM });

    /**
     * Builds vCenter credentials for the named server. Throws MsdpxException 4020 when the server
     * record has no password; the username alone is never returned.
     */
    protected Credentials getVCenterCreds(String publicKeyInPEMFormat, String vmServerName) throws MsdpxException {
        VmServer vmServer = serverClient.getVmServerCreds(vmServerName, publicKeyInPEMFormat);
        Credentials creds = new Credentials();
        creds.setUsername(vmServer.getUserId());
        if (vmServer.getPassword() != null) {
            creds.setPassword(new String(vmServer.getPassword()));
            creds.setPublicKey(publicKeyInPEMFormat);

            // A non-zero port is appended only when the name has no ':' in it, so a name that
            // already carries a port is not given a second one.
            if (vmServer.getPort() != 0 && !vmServerName.contains(":")) {
                creds.setServerWithPort(vmServerName, vmServer.getPort());
            } else {
                creds.setServerWithPort(vmServerName);
            }
            return creds;
        } else {
            throw new MsdpxException(4020);
        }

    }
    
    /**
     * Recover the vmInstance UUID from backupId
     *
     * @param backupId backup id of the image
     * @return vm instance uuid, or the client part of the backup id if the image details are not available
     */
    protected String getVmInstanceUuidFromImage(String backupId) {
        // check if backupId is mapped to instance uuid
        String clientId = backupIdToAsset.get(backupId);
        // The cache is consulted first so the image service is called at most once per backup id.
        // putIfAbsent keeps the first stored value if another caller filled it meanwhile.
        if (!isValidString(clientId)) {
            try {
                VmwareImageDto vmwareImageInfo = imageClient.getVmwareImageInfoById(backupId);
                clientId = vmwareImageInfo.getInstanceUUID();
                backupIdToAsset.putIfAbsent(backupId, clientId);
            } catch (Exception ex) {
                // On any failure the client part of the backup id is used instead. For
                // "myvm_1600000000" the fallback is "myvm". A backup id with no '_' makes
                // lastIndexOf return -1, and substring then throws
                // StringIndexOutOfBoundsException.
                LOGGER.warn(String.format("Can not get image details for %s.", backupId));
                // Get client from backupId, it uses the same format client_name_epoch
                clientId = backupId.substring(0, backupId.lastIndexOf("_"));
                LOGGER.warn(String.format("Using client %s to search into asset", clientId));
            }
        }
        return clientId;
    }

    /**
     * Recover the vmInstanceUuid from SPWS mount details - it uses the NBUMetadata or get
     * from the image details. 
     * @param spwsMountDetails instant access details
     * @return vm instance uuid
     */
    protected String getVmInstanceUuid(SpwsMountDetails spwsMountDetails) {
        // Same lookup as getVmInstanceUuidFromImage, except that a non-empty asset id in the
        // mount's NBU metadata takes priority and skips both the cache and the image service.
        String vmInstanceUuid = null;
        NbuMetaData nbuMetaData = spwsMountDetails.getNbuMetaData();
        if (nbuMetaData != null && isValidString(nbuMetaData.getAssetId())) {
            // Get vmInstanceUuid from NbuMetadata only in VM live mount
            vmInstanceUuid = nbuMetaData.getAssetId();
        } else {
             // check if backupId is mapped to instance uuid
            String backupId = spwsMountDetails.getBackupId();
            vmInstanceUuid = backupIdToAsset.get(backupId);
            if (!isValidString(vmInstanceUuid)) {
                try {
                    VmwareImageDto vmwareImageInfo = imageClient.getVmwareImageInfoById(backupId);
                    vmInstanceUuid = vmwareImageInfo.getInstanceUUID();
                    backupIdToAsset.putIfAbsent(backupId, vmInstanceUuid);
                } catch (Exception ex) {
                    LOGGER.warn(String.format("Can not get image details for %s.", backupId));
                    // Get client from backupId, it uses the same format client_name_epoch
                    vmInstanceUuid = backupId.substring(0, backupId.lastIndexOf("_"));
                    LOGGER.warn(String.format("Using client %s to search into asset", vmInstanceUuid));
                }

            }
        }
        return vmInstanceUuid;
    }

    /**
     * Get list of existing instant access from from all storage servers
     *
     * @param mountType      filter result with this mount type
     * @param clientName     vm name
     * @return list of instant access mount details
     */
    protected List<SpwsMountDetails> getVmwareMountList(SpwsMountType mountType, String clientName) throws MsdpxException,
            InvalidInputException {
        LOGGER.info(String.format("Getting list of instant access mounts of type %s from all storage servers", mountType.getValue()));
        // Asset checks are cached per VM instance UUID for this call only, so several mounts of
        // the same VM cost one permission check. Mounts the user may not see, or whose asset
        // cannot be resolved, are dropped silently and do not fail the list.
        List<SpwsMountDetails> spwsMountDetailsList = getLiveMountList(clientName, mountType);
        List<SpwsMountDetails> response = new ArrayList<>();
        Map<String, AssetInfo> authorizedAssets = new HashMap<>();
        for (SpwsMountDetails spwsMountDetails : spwsMountDetailsList) {
            try {
                String vmInstanceUuid = getVmInstanceUuid(spwsMountDetails);
                AssetInfo assetInfo = authorizedAssets.get(vmInstanceUuid);
                if (assetInfo == null) {
                    // existingMount is true here, so a VM missing from the repository is checked
                    // against the base namespace rather than rejected outright.
                    assetInfo = validateAsset(mountType, vmInstanceUuid, true);
                    authorizedAssets.put(vmInstanceUuid, assetInfo);
                }
                spwsMountDetails.setNbuAssetDisplayName(assetInfo.getDisplayName());
                spwsMountDetails.setNbuAssetId(assetInfo.getAssetId());
                response.add(spwsMountDetails);
            } catch (UnauthorizedException | NBException | NotInRepositoryException ex) {
                continue;
            }
        }
        LOGGER.info(String.format("Successfully get %d instant access mounts of type %s from all storage servers", response.size(), mountType.getValue()));
        return response;
    }

    /**
     * Validate the instant access asset. The parameters are for provide a way to
     * check a list of assets with the same mount type and common operation.
     *
     * @param mountType    vm or download
     * @param vmInstanceUuid vm instance uuid
     * @param existingMount whether the mount already exists; if so, a missing asset is checked on the base namespace
     * @return asset information like access control id and display name
     * @throws UnauthorizedException
     */
    protected AssetInfo validateAsset(SpwsMountType mountType, String vmInstanceUuid, Boolean existingMount)
            throws NBException, NotInRepositoryException {
        AssetInfo assetInfo = null;
        // VM mounts need the instant access recover operation. Every other mount type passes if
        // the user has either file download or file restore permission.
        if (mountType == SpwsMountType.VM) {
            assetInfo = validateAssetRbacGen2(Operations.OPERATION_INSTANT_ACCESS_RECOVER, vmInstanceUuid, existingMount);
        } else {
            assetInfo = validateAssetRbacGen2RestoreOrDownload(vmInstanceUuid, existingMount);
        }
        return assetInfo;

    }

    /**
     * Validate the instant access asset against the given operation.
     *
     * @param permission not used
     * @param operation operation to check permissions for
     * @param vmInstanceUuid vm instance uuid
     * @param existingMount whether the mount already exists; if so, a missing asset is checked on the base namespace
     * @return asset information like access control id and display name
     * @throws UnauthorizedException
     */
    protected AssetInfo validateAsset(String permission, Operations operation, String vmInstanceUuid, Boolean existingMount)
            throws NBException, NotInRepositoryException {
        return validateAssetRbacGen2(operation, vmInstanceUuid, existingMount);
    }


    private AssetInfo validateAssetRbacGen2(Operations operation, String vmInstanceUuid, Boolean existingMount) throws NBException {
        // get namespace by vm instance uuid
        AssetInfo assetInfo = getVmwareAsset(vmInstanceUuid, existingMount);
        LOGGER.debug("Validating access on " + assetInfo.getAccessControlId());
        checkAssetAccess(assetInfo.getAccessControlId(), operation);
        return assetInfo;
    }

    /**
     * Both permissions are always queried. Access is refused only when neither is granted.
     */
    private AssetInfo validateAssetRbacGen2RestoreOrDownload(String vmInstanceUuid, Boolean existingMount) throws NBException {
        AssetInfo assetInfo = getVmwareAsset(vmInstanceUuid, existingMount);
        LOGGER.debug("Validating access on " + assetInfo.getAccessControlId());
        boolean download = vmCheckAccessHelper.checkAccess(assetInfo.getAccessControlId(), Operations.OPERATION_INSTANT_ACCESS_FILES_DOWNLOAD);
        boolean restore = vmCheckAccessHelper.checkAccess(assetInfo.getAccessControlId(), Operations.OPERATION_INSTANT_ACCESS_FILES_RESTORE);
        if (!download && !restore) {
            LOGGER.error("No file restore or download permission on asset: " + assetInfo.getAccessControlId());
            throw new UnauthorizedException();
        }
        return assetInfo;
    }

    /**
     * Validate if the image is supported to use with instant access. It checks
     * if the policy type is supported and then invokes the base class to validate the data
     * @param imageInfo image to validate
     */
    @Override
    protected void validateImageInfo(ImageInfo imageInfo) throws InvalidInputException {
        // Only images whose policy type matches VMWARE, case-insensitively, are accepted. Anything
        // else throws InvalidInputException 4006 before the base checks run.
        if (!PolicyType.VMWARE.getPolicyTypeValue().equalsIgnoreCase(imageInfo.getPolicyType())) {
            throw new InvalidInputException(4006);
        }
        super.validateImageInfo(imageInfo);
    }

    /**
     * Check asset permissions
     *
     * @param accessControlId access control id of the asset
     * @param operation operation to check
     */
    protected void checkAssetAccess(String accessControlId, Operations operation) throws UnauthorizedException {
        if (!vmCheckAccessHelper.checkAccess(accessControlId, operation)) {
            LOGGER.error("No access to asset: " + accessControlId);
            throw new UnauthorizedException();
        }
    }

    /**
     * A missing asset becomes a base-namespace check only for existing mounts. A new mount gets
     * UnauthorizedException instead. The returned asset id is always the given UUID, including in
     * the fallback case.
     */
    private AssetInfo getVmwareAsset(String vmInstanceUuid, Boolean existingMount) throws NBException {
        AssetInfo assetInfo;
        try {
            assetInfo = assetInfoUtil.getVmwareAsset(vmInstanceUuid);
        } catch (NotInRepositoryException e) {
            if (existingMount) {
                LOGGER.warn("VM with instanceuuid " + vmInstanceUuid + " is not present. "
                        + "Checking access on base namespace");
                assetInfo = new AssetInfo();
                assetInfo.setAccessControlId(VMWARE_BASE_NAMESPACE.toString());
            } else {
                throw new UnauthorizedException();
            }
        }
        assetInfo.setAssetId(vmInstanceUuid);
        return assetInfo;
    }

}
