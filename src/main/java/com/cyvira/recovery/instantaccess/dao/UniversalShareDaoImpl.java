/*
 * Handles universal-share instant-access mounts and universal-share asset lookups. createMount
 * validates the requested backup images, asks the storage server to create the mount, audits it,
 * caches the mount's storage server in the inherited mountToServerMap and records a job.
 * deleteMount removes that cache entry, deletes the mount remotely, then records a job and an
 * audit. Mount lookups and listings are delegated to the base class with the USHARE type, and
 * getAssetListMap pages through the asset service with a client built on first use.
 */
package com.cyvira.recovery.instantaccess.dao;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.assetservice.api.dto.asset.Asset;
import com.cyvira.assetserviceclient.dto.NamedQueryRequestDto;
import com.cyvira.assetserviceclient.util.AssetServiceClientUtil;
import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.JobSubType;
import com.cyvira.nbenums.domain.enums.PolicyType;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.recovery.instantaccess.nbujobs.JobConstants;
import com.cyvira.recovery.intraapi.ClientUtil;
import com.cyvira.recovery.intraapi.ImageInfo;
import com.cyvira.recovery.intraapi.dto.ImageDto;
import com.cyvira.recovery.utils.Constants;
import com.cyvira.spws.enums.Capability;
import com.cyvira.spws.enums.SpwsMountType;
import com.cyvira.spws.exception.MsdpxException;
import com.cyvira.spws.instantaccess.dto.SpwsUshareInfo;
import com.cyvira.spws.instantaccess.mount.dto.SpwsCreateMountRequest;
import com.cyvira.spws.instantaccess.mount.dto.SpwsCreateMountResponse;
import com.cyvira.spws.instantaccess.mount.dto.SpwsMountDetails;
import com.cyvira.spws.session.SpwsCapability;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Component;

@Component
public class UniversalShareDaoImpl extends BaseDao implements UniversalShareDao {
    /**
     * Serves both as the page size requested from the asset service and as the paging stop
     * threshold: any page shorter than this ends the loop.
     */
    public static final Integer NB_MAX_PAGE_SIZE = 100;
    private static final ILogger LOGGER = LoggerFactory.getLogger(UniversalShareDaoImpl.class);

    /**
     * Not injected; getAssetServiceClientUtil builds it on first use and reuses it afterwards.
     */
    private AssetServiceClientUtil assetServiceClientUtil;

    @Autowired
    private SpwsCapability spwsCapability;
    @Autowired
    private AccessControl accessControl;

    @Override
    public SpwsCreateMountResponse createMount(SpwsCreateMountRequest msdpxRequest)
            throws MsdpxException, InvalidInputException {

        // Fetch image info for each image to get the storage server in which image is present
        Set<String> backupIds = msdpxRequest.getUshareInfo().getFullBackupIds();
        // Validate all the backupIds
        ClientUtil.validateBackupId(backupIds);
        // This joined string goes into the audit entry and the job details; for example, ids a and
        // b become "a,b", in the set's iteration order.
        String strBackupId = String.join(",", backupIds);

        // The mount type is checked after the backup ids are validated but before any image is
        // fetched.
        if (!SpwsMountType.USHARE.getValue().equals(msdpxRequest.getLiveMountType())) {
            throw new InvalidInputException(9931);
        }

        ImageInfo imageInfo = null;
        // Every image is fetched and validated, and any failure aborts the call. Only the last
        // image's info is kept, so the storage server, policy, copy number and display name all
        // come from the last id the set yields.
        for (String backupId : backupIds) {
            ImageDto imageDto = this.imageClient.getImageInfoById(backupId);
            imageInfo = super.getImageInfo(imageDto, msdpxRequest.getCopyNumber());
            validateImageInfo(imageInfo);
        }

        // imageInfo stays null only when the loop body never ran, that is, when backupIds has no
        // elements.
        if (imageInfo == null) {
            throw new InvalidInputException(4026);
        }
        String storageServer = imageInfo.getStorageServer();

        // The capability check uses the storage server of the last image and runs before the
        // request is changed or sent.
        if (!spwsCapability.checkSpwsCapability(storageServer, Capability.IA_UNIVERSAL_SHARE_SMB)) {
            LOGGER.error("Universal share instant access mount for SMB is supported from SPWS version 5 and above."
                    + storageServer);
            throw new InvalidInputException(4045, "protocol",
                    new LocalizableMessage("recovery.error.ushare.IAUshareSmbNotSupported"));
        }

        // The caller's request object is changed in place before it is sent.
        msdpxRequest.setPolicy(imageInfo.getPolicyName());
        msdpxRequest.setExportServer(storageServer);

        LOGGER.info("Create Mount MSDP Request - " + msdpxRequest.toString());
        SpwsCreateMountResponse msdpxResponse =  null;

        msdpxResponse = msdpxClient.createLiveMount(storageServer, msdpxRequest);

        // This check runs before the audit, the cache entry and the job are created, so if it
        // throws, none of them exist.
        super.validateMsdpxCreateLiveMountResponse(msdpxResponse);
        LOGGER.info("Create Mount MSDP Response  " +  msdpxResponse.toString());
        auditService.auditOperation(1820, msdpxResponse.getMountId(), strBackupId);

        //Creating and putting the mount id and storage server in map
        mountToServerMap.put(msdpxResponse.getMountId(), storageServer);

        // Prepare job details for NBU job
        Map<Integer, String> jobDetails = new HashMap<>();
        jobDetails.put(JobConstants.JINFO_FULL_BACKUP_IDS, strBackupId);
        jobDetails.put(JobConstants.JINFO_COPY_NUMBER, Integer.toString(imageInfo.getCopyNumber()));
        jobDetails.put(JobConstants.JINFO_MOUNTID, msdpxResponse.getMountId());
        // The mount id is stored both as the mount id and as the SPWS job id.
        jobDetails.put(JobConstants.JINFO_SPWS_JOBID, msdpxResponse.getMountId());
        jobDetails.put(JobConstants.JINFO_STORAGE_SERVER, storageServer);
        jobDetails.put(JobConstants.JINFO_TARGET_CLIENT, msdpxRequest.getUshareInfo().getTargetServer());
        // The asset id is recorded only when the request carries metadata.
        if (msdpxRequest.getNbuMetaData() != null) {
            jobDetails.put(JobConstants.JINFO_ASSETID, msdpxRequest.getNbuMetaData().getAssetId());
        }
        // The job is created after the remote mount already exists and is cached, so if createJob
        // throws, the mount and its cache entry remain.
        Integer nbuJobId = nbuJobsManager.createJob(
                JobSubType.IA_CREATE_MOUNT,
                Constants.Workload.UNIVERSAL_SHARE,
                jobDetails);

        LOGGER.info("CyviRa job ID for creating Instant Access mount for "
                + "Universal Share is " +  nbuJobId);

        // Display name is taken from the client name of the last validated image
        msdpxResponse.setClientDisplayName(imageInfo.getClientName());
        // The caller gets back the job id together with the mount details.
        msdpxResponse.setNbuJobId(nbuJobId);
        return msdpxResponse;
    }

    @Override
    public void deleteMount(SpwsMountDetails spwsMountDetails, String mountId)
            throws MsdpxException, EntityNotFoundException, InvalidInputException {

        LOGGER.debug("removing mountId from cache: " + mountId);
        // The cache entry is removed before the remote delete, so it is gone even if
        // deleteLiveMount throws.
        mountToServerMap.remove(mountId);
        // The storage server comes from the supplied details, not from the cache.
        String storageServer = spwsMountDetails.getNbuStorageServerName();
        LOGGER.info(String.format("Deleting instant access mount %s from %s",
                spwsMountDetails.toString(), storageServer));
        msdpxClient.deleteLiveMount(storageServer, mountId);

        // Prepare job details for NBU job
        Map<Integer, String> jobDetails = new HashMap<>();
        // Backup ids and the target client are added only when share info with backup ids is
        // present; otherwise the job carries only the mount and server fields.
        if (spwsMountDetails.getUshareInfo() != null && spwsMountDetails.getUshareInfo().getFullBackupIds() != null) {
            SpwsUshareInfo uShareInfo = spwsMountDetails.getUshareInfo();
            String strBackupId = String.join(",", uShareInfo.getFullBackupIds());
            jobDetails.put(JobConstants.JINFO_FULL_BACKUP_IDS, strBackupId);
            jobDetails.put(JobConstants.JINFO_TARGET_CLIENT, uShareInfo.getTargetServer());
        }
        // The job uses the mount id from the details, while the remote delete and the audit use
        // the mountId parameter.
        jobDetails.put(JobConstants.JINFO_MOUNTID, spwsMountDetails.getMountId());
        jobDetails.put(JobConstants.JINFO_SPWS_JOBID, spwsMountDetails.getMountId());
        jobDetails.put(JobConstants.JINFO_STORAGE_SERVER, storageServer);

        Integer nbuJobId = nbuJobsManager.createJob(
                JobSubType.IA_DELETE_MOUNT,
                Constants.Workload.UNIVERSAL_SHARE,
                jobDetails);

        LOGGER.info("CyviRa job ID for deleting Instant Access mount for "
                + "Universal Share is " +  nbuJobId);
        // The audit happens only after both the remote delete and job creation succeed.
        auditService.auditOperation(1821, mountId);
    }

    @Override
    public SpwsMountDetails getMount(String mountId)
            throws MsdpxException, EntityNotFoundException {
        LOGGER.info("Get mount details for " + mountId);
        return super.getMountDetails(mountId, SpwsMountType.USHARE);
    }

    @Override
    public List<SpwsMountDetails> getMountList(String filter)
            throws MsdpxException {
        LOGGER.info("Getting list of instant access mounts from all storage servers");
        List<SpwsMountDetails> spwsMountDetailsList = super.getLiveMountList(filter, SpwsMountType.USHARE);
        LOGGER.info(String.format("Successfully get %d instant access mounts of type %s from all storage servers",
                spwsMountDetailsList.size(), SpwsMountType.USHARE.getValue()));
        return spwsMountDetailsList;
    }

    @Override
    protected void validateImageInfo(ImageInfo imageInfo) throws InvalidInputException {
        // A null policy type stays UNKNOWN_TYPE and is therefore rejected below.
        PolicyType policyType = PolicyType.UNKNOWN_TYPE;
        if (imageInfo.getPolicyType() != null) {
            // The value is upper-cased before lookup, so "standard" and "STANDARD" resolve the
            // same way.
            policyType = PolicyType.fromTypeValue(imageInfo.getPolicyType().toUpperCase());
        }
        // Only STANDARD and UNIVERSAL_SHARE images pass; everything else fails with error 4006.
        if (policyType != PolicyType.STANDARD
                && policyType != PolicyType.UNIVERSAL_SHARE) {
            throw new InvalidInputException(4006);
        }
        // The base class checks run only after the policy type is accepted.
        super.validateImageInfo(imageInfo);
    }

    @Override
    public AssetInfo getAssetInfo(String assetId) throws NBException, NotInRepositoryException {
        // Both exception types are rethrown unchanged.
        try {
            return this.assetInfoUtil.getAssetById(Constants.Workload.UNIVERSAL_SHARE, assetId);
        } catch ( NotInRepositoryException e ) {
            throw e;
        } catch (NBException nbe) {
            throw nbe;
        }
    }

    @Override
    public Map<String, AssetInfo> getAssetListMap() throws IllegalStateException {
        Map<String,AssetInfo> responseMap = new HashMap<>();
        // The offset advances by the page size after each call: 0, 100, 200, and so on.
        int offset = 0;
        long responseSize = 0;

        NamedQueryRequestDto namedQueryRequestDto =
                new NamedQueryRequestDto("assets", Arrays.asList("universal-share"), null, null, null, null);
        try {
            // For example, pages of 100, 100 and 37 items mean three calls, stopping at 37. With
            // exactly 200 assets, a third call returns an empty page and ends the loop.
            do {
                ObjectMapper mapper = new ObjectMapper();

                // The client is obtained through the lazy getter, so the first call builds it.
                Page<Asset> assetInfoList = getAssetServiceClientUtil().executeNamedQuery(
                        namedQueryRequestDto, NB_MAX_PAGE_SIZE, offset);

                responseSize = assetInfoList.getContent().size();
                offset += UniversalShareDaoImpl.NB_MAX_PAGE_SIZE;

                // Each asset is written to JSON and read back so its fields can be found by name.
                // findPath returns the first match anywhere in the tree, including nested fields.
                for (Object response : assetInfoList) {
                    String jsonresponse = mapper.writeValueAsString(response);
                    JsonNode json = mapper.readTree(jsonresponse);
                    JsonNode common = json.findPath("commonAssetAttributes");

                    AssetInfo assetInfo = new AssetInfo();
                    String assetId = json.findPath("id").asText();

                    assetInfo.setAccessControlId(common.findPath("accessControlId").asText());
                    assetInfo.setDisplayName(common.findPath("displayName").asText());
                    assetInfo.setAssetId(assetId);

                    // An id seen again on a later page replaces the earlier entry.
                    responseMap.put(assetId, assetInfo);
                }
            } while (responseSize >= UniversalShareDaoImpl.NB_MAX_PAGE_SIZE);
        } catch (Exception e) {
            // Any failure, including a JSON error, discards the partial map and is rethrown
            // wrapped in IllegalStateException.
            LOGGER.error("Exception occured wile getting the universal share info from asset service");
            LOGGER.error("Exception message: " + e.getLocalizedMessage());
            throw new IllegalStateException(e);
        }

        return responseMap;
    }

    private AssetServiceClientUtil getAssetServiceClientUtil() {
        // The client is built once and runs every request through
        // accessControl.executeAsWebService.
        if (assetServiceClientUtil == null) {
            assetServiceClientUtil = AssetServiceClientUtil.Builder.newInstance()
            .executor(accessControl::executeAsWebService)
            .build();
        }
        return assetServiceClientUtil;
    }

}
