package com.cyvira.recovery.instantaccess.dao.vmware;

import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.recovery.instantaccess.dao.AssetInfo;
import com.cyvira.recovery.instantaccess.enums.VmStatus;
import com.cyvira.recovery.intraapi.ClientUtil;
import com.cyvira.recovery.intraapi.ImageInfo;
import com.cyvira.recovery.intraapi.dto.ImageDto;
import com.cyvira.spws.enums.SpwsMountType;
import com.cyvira.spws.exception.MsdpxException;
import com.cyvira.spws.instantaccess.mount.dto.SpwsCreateMountRequest;
import com.cyvira.spws.instantaccess.mount.dto.SpwsCreateMountResponse;
import com.cyvira.spws.instantaccess.mount.dto.SpwsMountDetails;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.stereotype.Component;

/**
 * InstantAccess Mount related implementation for vmware workloads.
 */
@Component
public class VmwareMountDaoImpl extends VmwareBaseDao implements VmwareMountDao {
    private static final ILogger LOGGER = LoggerFactory.getLogger(VmwareMountDaoImpl.class);

    /**
     * Create instant access mount
     *
     * @param request
     * @return request and response details of created mount
     */
    @Override
    public SpwsCreateMountResponse createMount(final SpwsCreateMountRequest request) throws
            MsdpxException, InvalidInputException, NBException, NotInRepositoryException {
        //validate backupId
        ClientUtil.validateBackupId(request.getBackupid());

        // Access is validated before the image is read and before the mount request is sent. A
        // denied user gets audit entry 1920, and no storage server is contacted.
        String vmInstanceUuid = getVmInstanceUuidFromImage(request.getBackupid());

        //validate access for current user to this vm using accessControlIds
        AssetInfo assetInfo;
        try {
            // existingMount is false, so creating a mount for a VM absent from the asset
            // repository is refused rather than checked on the base namespace.
            assetInfo = validateAsset(SpwsMountType.DOWNLOAD, vmInstanceUuid, false);
        } catch (UnauthorizedException ex) {
            LOGGER.warn(String.format("Creating instant access mount from backup %s is not authorized", request.getBackupid()));
            auditService.auditOperation(1920, request.getBackupid());
            throw ex;
        }
        //get storage server and policy name from the image info and set it
        ImageDto imageDto = imageClient.getImageInfoById(request.getBackupid());
        ImageInfo imageInfo = super.getImageInfo(imageDto, request.getCopyNumber());
        validateImageInfo(imageInfo);

        // The instance UUID is stored in the mount's NBU metadata. getVmInstanceUuid later reads
        // it from there, so later operations on this mount can skip the image lookup.
        request.setNbuMetaData(vmInstanceUuid);
        request.setPolicy(imageInfo.getPolicyName());
        request.setExportServer(imageInfo.getStorageServer());
        //send the create mount request and get the response
        LOGGER.info("Create Mount MSDP Request - " + request.toString());

        SpwsCreateMountResponse spwsCreateMountResponse = null;
        // The request goes to the storage server taken from the image copy. The same server is
        // cached against the mount id so later calls on this mount can find it.
        spwsCreateMountResponse = msdpxClient.createLiveMount(imageInfo.getStorageServer(), request);

        validateMsdpxCreateLiveMountResponse(spwsCreateMountResponse);
        LOGGER.info("Create Mount MSDP Response  " + spwsCreateMountResponse.toString());

        // audit live mount creation for vm instant access
        auditService.auditOperation(1820, spwsCreateMountResponse.getMountId(), request.getBackupid());

        //save mountid and storageserver mapping in the local cache
        mountToServerMap.put(spwsCreateMountResponse.getMountId(), imageInfo.getStorageServer());

        //return the SpwsCreateDownloadResponse
        spwsCreateMountResponse.setClientDisplayName(assetInfo.getDisplayName());
        // VMware download mounts carry no NBU job id, so it is cleared even if the storage server
        // returned one.
        spwsCreateMountResponse.setNbuJobId(null);  //always null for vmware
        return spwsCreateMountResponse;
    }

    /**
     * Delete instant access mount
     *
     * @param mountId - unique id to delete mount
     */
    @Override
    public void deleteMount(final String mountId) throws MsdpxException,
            EntityNotFoundException, InvalidInputException, NBException, NotInRepositoryException {
        LOGGER.info("Deleting mount with id " + mountId);

        SpwsMountDetails spwsMountDetails = getMountDetails(mountId, SpwsMountType.DOWNLOAD);

        // A mount whose status is in progress cannot be deleted and fails with MsdpxException
        // 4015. This is checked before authorization.
        if (spwsMountDetails.getStatus().equals(VmStatus.INPROGRESS.getStatus())) {
            throw new MsdpxException(4015);
        }
        String vmInstanceUuid = getVmInstanceUuid(spwsMountDetails);

        //validate access for current user to this vm using accessControlIds
        try {
            // The permission check and its audit entry 1921 on denial happen before the delete
            // call, so an unauthorized delete never reaches the storage server.
            validateAsset(SpwsMountType.DOWNLOAD, vmInstanceUuid, true);
        } catch (UnauthorizedException ex) {
            LOGGER.warn(String.format("Deleting instant access mount [%s] is not authorized", mountId));
            auditService.auditOperation(1921, mountId);
            throw ex;
        }

        msdpxClient.deleteLiveMount(spwsMountDetails.getNbuStorageServerName(), mountId);

        // audit live mount deletion for vm instant access
        auditService.auditOperation(1821, mountId);

        LOGGER.info(String.format("Deleted instant access mount %s from %s", spwsMountDetails.toString(), spwsMountDetails.getNbuStorageServerName()));
        // The cache entry is removed only after the storage server delete returns. If that delete
        // throws, the mapping stays in place.
        mountToServerMap.remove(mountId);
    }

    /**
     * Get instant access mount details
     *
     * @param mountId - unique id to get mount details
     * @return mount details
     */
    @Override
    public SpwsMountDetails getMount(final String mountId) throws MsdpxException,
            EntityNotFoundException, NBException, NotInRepositoryException {
        LOGGER.info("Get mount details for " + mountId);
        SpwsMountDetails spwsMountDetails = getMountDetails(mountId, SpwsMountType.DOWNLOAD);
        String vmInstanceUuid = getVmInstanceUuid(spwsMountDetails);

        try {
            AssetInfo assetInfo = validateAsset(SpwsMountType.DOWNLOAD, vmInstanceUuid, true);
            spwsMountDetails.setNbuAccessControlId(assetInfo.getAccessControlId());
            spwsMountDetails.setNbuAssetDisplayName(assetInfo.getDisplayName());
            // An asset id already set on the mount is kept. The resolved UUID only fills it in
            // when it is empty.
            if (StringUtils.isEmpty(spwsMountDetails.getNbuAssetId())) {
                spwsMountDetails.setNbuAssetId(assetInfo.getAssetId());
            }
            return spwsMountDetails;
        } catch (UnauthorizedException ex) {
            // A denied read is audited as 1925 and the exception is rethrown, so the caller never
            // receives the details.
            LOGGER.warn(String.format("Getting instant access mount details for [%s] is not authorized", mountId));
            auditService.auditOperation(1925, mountId);
            throw ex;
        }
    }

    /**
     * Get list of existing instant access mount
     *
     * @param vmName filter result with this parameter
     * @return list of instant access details
     */
    @Override
   public List<SpwsMountDetails> getMountList(final String vmName) throws MsdpxException, InvalidInputException {
        LOGGER.info("Getting list of instant access mounts from all storage servers");
        return getVmwareMountList(SpwsMountType.DOWNLOAD, vmName);
    }
}
