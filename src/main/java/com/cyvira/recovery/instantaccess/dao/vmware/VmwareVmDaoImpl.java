package com.cyvira.recovery.instantaccess.dao.vmware;

import com.cyvira.assetserviceclient.common.Operations;
import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.configclient.servers.service.VmServerRbacService;
import com.cyvira.configclient.vmware.service.IVMwareTopologyValidatorService;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.JobSubType;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.recovery.instantaccess.dao.AssetInfo;
import com.cyvira.recovery.instantaccess.dto.vmware.VmwareVM;
import com.cyvira.recovery.instantaccess.enums.VmState;
import com.cyvira.recovery.instantaccess.enums.VmStatus;
import com.cyvira.recovery.instantaccess.enums.VmotionStatus;
import com.cyvira.recovery.instantaccess.nbujobs.JobConstants;
import com.cyvira.recovery.intraapi.ClientUtil;
import com.cyvira.recovery.intraapi.ImageInfo;
import com.cyvira.recovery.intraapi.dto.ImageDto;
import com.cyvira.recovery.intraapi.dto.VmwareImageDto;
import com.cyvira.recovery.utils.Constants;
import com.cyvira.spws.dto.Credentials;
import com.cyvira.spws.enums.Capability;
import com.cyvira.spws.enums.SpwsMountType;
import com.cyvira.spws.exception.MsdpxException;
import com.cyvira.spws.instantaccess.mount.dto.SpwsMountDetails;
import com.cyvira.spws.instantaccess.vmwarevm.dto.SpwsDeleteVmwareVmRequest;
import com.cyvira.spws.instantaccess.vmwarevm.dto.SpwsVmwareVmConfig;
import com.cyvira.spws.instantaccess.vmwarevm.dto.SpwsVmwareVmDetails;
import com.cyvira.spws.instantaccess.vmwarevm.dto.SpwsVmwareVmRequest;
import com.cyvira.spws.instantaccess.vmwarevm.dto.SpwsVmwareVmResponse;
import com.cyvira.spws.session.SpwsCapability;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Implementation for VmwareVm CRUD operations
 *
 */
@Component
public class VmwareVmDaoImpl extends VmwareBaseDao implements VmwareVmDao {

    private static final ILogger LOGGER = LoggerFactory.getLogger(VmwareVmDaoImpl.class);
    
    @Autowired
    private SpwsCapability spwsCapability;
    
    @Autowired
    private IVMwareTopologyValidatorService vmwareTopologyValidatorService;

    @Autowired
    private VmServerRbacService vmServerRbacService;

    /**************** CRUD OPERATIONS FOR VMWARE VM ********************************/

    /**
     * Creates an Instant Access VM. This action uses the vCenter and ESXi host values
     * (with defaults filled in from the source image) to check destination access.
     *
     * @param nbuVmRequest the CyviRa VmwareVM object.
     * @return CyviRa VmwareVM with the information returned from SPWS and
     * CyviRa when calling createInstantAccessVm for the object
     * @throws MsdpxException, InvalidInputException, NBException, NotInRepositoryException
     */
    @Override
    public VmwareVM createInstantAccessVm(final VmwareVM nbuVmRequest) throws MsdpxException, InvalidInputException,
                                                                              NBException, NotInRepositoryException {
        LOGGER.info("Create VM NBU Request - " + nbuVmRequest.toString());
        ClientUtil.validateBackupId(nbuVmRequest.getBackupId());

        // The name check applies only when instant sync is not true: with instant sync a blank
        // name is allowed and later filled from the source image's display name, so a bad name
        // passes here unchecked. Otherwise the name must be non-blank and at most 80 characters,
        // or error 4024 is thrown.
        if (!(isValidString(nbuVmRequest.getVmName()) && nbuVmRequest.getVmName().length() <= 80) &&
                !Boolean.valueOf(true).equals(nbuVmRequest.getInstantSync())) {
            LOGGER.error("Invalid vm name " + nbuVmRequest.getVmName());
            throw new InvalidInputException(4024);
        }

        String vmInstanceUuid = getVmInstanceUuidFromImage(nbuVmRequest.getBackupId());

        AssetInfo assetInfo = null;
        try {
            // The final false argument differs from the read path, which passes true; create and
            // delete share the false setting.
            assetInfo = validateAsset("RESTORE_RECOVERYPOINT_DATA_INSTANT",
                    Operations.OPERATION_INSTANT_ACCESS_RECOVER, vmInstanceUuid, false);
        } catch (UnauthorizedException ex) {
            LOGGER.warn("Creating instant access vm is not authorized. The user does not have no permission to " +
                    "access " + vmInstanceUuid);
            auditService.auditOperation(1918, vmInstanceUuid);
            throw ex;
        }

        // If any fields are blank, retrieve default values from source image
        VmwareVM nbuRequestWithDefaultValues = getDefaultValues(nbuVmRequest);

        // check to make sure I have permission on destination
        try {
            validateDestination(nbuRequestWithDefaultValues.getVmServerHost(),
                    nbuRequestWithDefaultValues.getEsxiHost(),
                    Operations.OPERATION_RESTORE_DESTINATION);
        } catch (UnauthorizedException ex) {
            LOGGER.error("User does not have access to target asset " + 
                    nbuRequestWithDefaultValues.getVmServerHost() + ":" +
                    nbuRequestWithDefaultValues.getEsxiHost());
            auditService.auditOperation(1918,
                    nbuRequestWithDefaultValues.getVmServerHost() + ":" +
                    nbuRequestWithDefaultValues.getEsxiHost());

            // A new UnauthorizedException is thrown here, so the original exception's message is
            // not propagated, unlike the other authorization failures.
            throw new UnauthorizedException();
        }

        // check capability
        ImageDto image = imageClient.getImageInfoById(nbuVmRequest.getBackupId());
        ImageInfo imageInfo = super.getImageInfo(image, nbuVmRequest.getCopyNumber());
        validateImageInfo(imageInfo);
        String storageServer = imageInfo.getStorageServer();

        // Instant sync is requested only by an explicit true. When it is requested, the storage
        // server must advertise IA_INSTANT_SYNC, or error 4040 is thrown.
        if (nbuVmRequest.getInstantSync() != null &&
            nbuVmRequest.getInstantSync() && !spwsCapability.checkSpwsCapability(storageServer, Capability.IA_INSTANT_SYNC)) {
            LOGGER.error("IA_INSTANT_SYNC capability is not supported by SPWS on " + storageServer);
            throw new InvalidInputException(4040);
        }
    
        // get vCenter credentials from MSDP storage server via SPWS API
        String publicKey = msdpxConnectionManager.getSession(storageServer).getPublicKeyCreds();
        Credentials creds = getVCenterCreds(publicKey,
                nbuRequestWithDefaultValues.getVmServerHost());

        // build SPWS object
        SpwsVmwareVmConfig spwsVmConfig = buildSpwsVmwareVmConfig(storageServer, creds, nbuRequestWithDefaultValues);
        // Retention is defaulted on the original request object because the SPWS request below
        // reads retention from nbuVmRequest, not from the defaulted copy. When no default was
        // needed, the two are the same object.
        if (nbuVmRequest.getRetention() == null) {
            nbuVmRequest.setRetention(Constants.IA_VM_DEFAULT_RETENTION);
        }
        SpwsVmwareVmRequest spwsRequest = new SpwsVmwareVmRequest(
                nbuVmRequest.getBackupId(), image.getPolicyName(),
                nbuVmRequest.getRetention(), spwsVmConfig);

        // execute createInstantAccessVM API request
        // set the extra information
        spwsRequest.setNbuMetaData(vmInstanceUuid);
        spwsRequest.setExportServer(storageServer);

        SpwsVmwareVmResponse spwsResponse = null;
        // After this call, any failure in validation or job submission leaves the VM created on
        // the storage server with no CyviRa job recorded.
        spwsResponse = msdpxClient.createInstantAccessVM(storageServer, spwsRequest);

        // validate object returned by MSDP storage server
        validateSpwsCreateVmResponse(spwsResponse);
        LOGGER.info("Create VM SPWS Response - " + spwsResponse.toString());
        // submit nbu job
        final Integer nbuJobId = submitCreateVmNbuJob(spwsVmConfig, nbuRequestWithDefaultValues,
                                                      imageInfo, assetInfo, spwsResponse.getMountId());

        // set response from MSDP storage server and CyviRa job
        VmwareVM response = new VmwareVM(nbuRequestWithDefaultValues);
        response.setMountId(spwsResponse.getMountId());
        response.setClientDisplayName(assetInfo.getDisplayName());
        response.setNbuJobId(nbuJobId);
        
        // The vMotion state is NOT_STARTED only when a target datastore was given; there is no
        // default datastore.
        if (isValidString(nbuRequestWithDefaultValues.getvMotionDatastore())) {
            response.setvMotionStatus(VmotionStatus.NOT_STARTED);
        } else {
            response.setvMotionStatus(VmotionStatus.NOT_SET);
        }
        
        response.setState(VmState.INPROGRESS.getState());
        response.setStatus(VmStatus.INPROGRESS.getStatus());

        auditService.auditOperation(1818,
                nbuRequestWithDefaultValues.getVmName(),
                nbuRequestWithDefaultValues.getBackupId(),
                nbuRequestWithDefaultValues.getVmServerHost(),
                nbuRequestWithDefaultValues.getEsxiHost());

        // The mount is cached against its storage server only after the SPWS call, job submission
        // and audit have all succeeded.
        mountToServerMap.put(spwsResponse.getMountId(), storageServer);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(response.toString());
        }
        return response;
    }

    /**
     * Get information about an Instant Access VM.
     *
     * @param mountId ID of mount provided in create VM response
     * @param type VmwareVM, VmwareVMBase, VmwareVMInfoBase
     * @return VmWare VM information
     * @throws NotInRepositoryException if asset cannot be found
     * @throws NBException
     * @throws MsdpxException
     * @throws EntityNotFoundException
     */
    @Override
    public <T> T getInstantAccessVmT(final String mountId, Class<T> type)
                throws MsdpxException, NBException, NotInRepositoryException, EntityNotFoundException {
        LOGGER.info("Getting VM details with mount id " + mountId);
        // getInstantAccessVmT and getInstantAccessVm follow the same steps; only the conversion
        // target differs.
        SpwsMountDetails spwsMountDetails = getMountDetails(mountId, SpwsMountType.VM);
        String vmInstanceUuid = getVmInstanceUuid(spwsMountDetails);
        AssetInfo assetInfo = null;
        try {
            assetInfo = validateAsset("RESTORE_RECOVERYPOINT_DATA_INSTANT",
                    Operations.OPERATION_INSTANT_ACCESS_RECOVER, vmInstanceUuid, true);
        } catch (UnauthorizedException ex) {
            LOGGER.warn(String.format("Getting instant access vm details for [%s] is not authorized", mountId));
            auditService.auditOperation(1923, mountId);
            throw ex;
        }

        spwsMountDetails.setNbuAssetDisplayName(assetInfo.getDisplayName());
        // An asset ID already reported by SPWS takes precedence; the catalog ID only fills a blank
        // one.
        if (StringUtils.isEmpty(spwsMountDetails.getNbuAssetId())) {
            spwsMountDetails.setNbuAssetId(assetInfo.getAssetId());
        }

        // Convert spwsMountDetails to the requested type.
        return converter.convert(spwsMountDetails, type);
    }

    /**
     * Get information about an Instant Access VM.
     *
     * @param mountId ID of mount provided in create VM response
     * @return VmWare VM information
     * @throws NotInRepositoryException if asset cannot be found
     * @throws NBException
     * @throws MsdpxException
     * @throws EntityNotFoundException
     */
    @Override
    public VmwareVM getInstantAccessVm(final String mountId)
            throws MsdpxException, NBException, NotInRepositoryException, EntityNotFoundException {
        LOGGER.info("Getting VM details with mount id " + mountId);
        SpwsMountDetails spwsMountDetails = getMountDetails(mountId, SpwsMountType.VM);
        String vmInstanceUuid = getVmInstanceUuid(spwsMountDetails);
        AssetInfo assetInfo = null;
        try {
            assetInfo = validateAsset("RESTORE_RECOVERYPOINT_DATA_INSTANT",
                    Operations.OPERATION_INSTANT_ACCESS_RECOVER, vmInstanceUuid, true);
        } catch (UnauthorizedException ex) {
            LOGGER.warn(String.format("Getting instant access vm details for [%s] is not authorized", mountId));
            auditService.auditOperation(1923, mountId);
            throw ex;
        }

        spwsMountDetails.setNbuAssetDisplayName(assetInfo.getDisplayName());
        if (StringUtils.isEmpty(spwsMountDetails.getNbuAssetId())) {
            spwsMountDetails.setNbuAssetId(assetInfo.getAssetId());
        }

        // Convert spwsMountDetails to a VM object.
        return converter.convert(spwsMountDetails, VmwareVM.class);
    }

    /**
     * Get list of all IA VMs from accessible MSDP storage servers
     *
     * @return List of VmwareVM
     * @throws MsdpxException
     * @throws InvalidInputException
     */
    @Override
    public List<VmwareVM> getInstantAccessVmList(String clientName) throws MsdpxException, InvalidInputException {
        LOGGER.info("Getting list of instant access VMs from all storage servers");
        List<VmwareVM> response = new ArrayList<>();

        // get validated list of mounted VMs
        List<SpwsMountDetails> spwsMountDetailsList = getVmwareMountList(SpwsMountType.VM, clientName);

        for (SpwsMountDetails spwsMountDetails : spwsMountDetailsList) {
            VmwareVM instantAccessVm = converter.convert(spwsMountDetails, VmwareVM.class);
            response.add(instantAccessVm);
        }

        LOGGER.info("Successfully get validated instant access VM list with size " + response.size());
        return response;
    }

    /**
     * Get list of all IA VMs from accessible MSDP storage servers
     *
     * @param type VmwareVMBase, VmwareVMInfoBase
     * @return List of VmwareVM
     * @throws MsdpxException
     * @throws InvalidInputException
     */
    @Override
    public <T> List<T> getInstantAccessVmListT(String clientName, Class<T> type)
            throws MsdpxException, InvalidInputException {
        LOGGER.info("Getting list of instant access VMs from all storage servers");
        List<T> response = new ArrayList<>();

        // get validated list of mounted VMs
        List<SpwsMountDetails> spwsMountDetailsList = getVmwareMountList(SpwsMountType.VM, clientName);

        for (SpwsMountDetails spwsMountDetails : spwsMountDetailsList) {
            T instantAccessVm = converter.convert(spwsMountDetails, type);
            response.add(instantAccessVm);
        }

        LOGGER.info("Successfully get validated instant access VM list with size " + response.size());
        return response;
    }

    /**
     * Deletes an Instant Access VM.
     *
     * @param mountId ID of mount provided in create VM response
     * @throws MsdpxException if the VM is still in progress or vmInfo is null
     * @throws EntityNotFoundException
     * @throws InvalidInputException
     * @throws NBException
     * @throws NotInRepositoryException
     */
    @Override
    public void deleteInstantAccessVm(final String mountId)
            throws MsdpxException, EntityNotFoundException, InvalidInputException, NBException, NotInRepositoryException {
        LOGGER.info("Deleting VM with mount id " + mountId);
        SpwsMountDetails spwsMountDetails = getMountDetails(mountId, SpwsMountType.VM);
        // A VM whose SPWS status is still in progress cannot be deleted; error 4015 is raised
        // before any permission check or SPWS call.
        if (spwsMountDetails.getStatus().equals(VmStatus.INPROGRESS.getStatus())) {
            throw new MsdpxException(4015);
        }

        String vmInstanceUuid = getVmInstanceUuid(spwsMountDetails);

        try {
            validateAsset("RESTORE_RECOVERYPOINT_DATA_INSTANT",
                    Operations.OPERATION_INSTANT_ACCESS_RECOVER, vmInstanceUuid, false);
        } catch (UnauthorizedException ex) {
            LOGGER.warn(String.format("Deleting instant access vm with id [%s] is not authorized", mountId));
            auditService.auditOperation(1919, mountId);
            throw ex;
        }
        
        // vmInfo is required for the destination check, the credentials and the job details below,
        // so a missing value fails with 4008 before anything is deleted.
        SpwsVmwareVmDetails spwsVmDetails = spwsMountDetails.getVmInfo();
        if (spwsVmDetails == null) {
            LOGGER.error("Unexpected response from SPWS. vmInfo is null");
            throw new MsdpxException(4008);
        }

        // check to make sure I have permission on destination
        try {
            validateDestination(spwsVmDetails.getVmServerHost(), spwsVmDetails.getEsxiHost(),
                    Operations.OPERATION_RESTORE_DESTINATION);
        } catch (UnauthorizedException ex) {
            LOGGER.error("User does not have access to target asset " + spwsVmDetails.getVmServerHost() + ":" +
                    spwsVmDetails.getEsxiHost());
            auditService.auditOperation(1919,
                    spwsVmDetails.getVmServerHost() + ":" +
                    spwsVmDetails.getEsxiHost());
            throw ex;
        }
        String storageServer = spwsMountDetails.getNbuStorageServerName();

        // get vCenter credentials from MSDP storage server via SPWS API
        String publicKey = msdpxConnectionManager.getSession(storageServer).getPublicKeyCreds();
        Credentials creds = getVCenterCreds(publicKey,
                spwsVmDetails.getVmServerHost());

        // build delete instant access VM request object
        final SpwsDeleteVmwareVmRequest  spwsDeleteVmwareVmRequest =
                buildSpwsDeleteVmwareVmRequest(spwsMountDetails.getNfsServer(),
                        spwsVmDetails.getEsxiHost(), creds);
        LOGGER.info("Delete VM MSDP Request - " + spwsDeleteVmwareVmRequest.toString());

        // call delete instant access API
        msdpxClient.deleteInstantAccessVm(storageServer, mountId, spwsDeleteVmwareVmRequest);

        // submit CyviRa job
        final SpwsVmwareVmDetails vmDetails = spwsMountDetails.getVmInfo();
        Map<Integer, String> jobDetails = new HashMap<>();
        jobDetails.put(JobConstants.JINFO_BACKUPID, spwsMountDetails.getBackupId());
        jobDetails.put(JobConstants.JINFO_VM_NAME, vmDetails.getName());
        jobDetails.put(JobConstants.JINFO_VM_FOLDER, vmDetails.getVmFolder());
        jobDetails.put(JobConstants.JINFO_VCENTER, vmDetails.getVmServerHost());
        jobDetails.put(JobConstants.JINFO_ESXI, vmDetails.getEsxiHost());
        jobDetails.put(JobConstants.JINFO_MOUNTID, mountId);
        // The mount ID also serves as the SPWS job ID for the job record, matching
        // submitCreateVmNbuJob.
        jobDetails.put(JobConstants.JINFO_SPWS_JOBID, mountId);
        jobDetails.put(JobConstants.JINFO_STORAGE_SERVER, storageServer);
        jobDetails.put(JobConstants.JINFO_ASSETID, spwsMountDetails.getNbuAssetId());
        jobDetails.put(JobConstants.JINFO_ASSET_DISPLAY_NAME, spwsMountDetails.getNbuAssetDisplayName());
        final Integer nbuJobId = nbuJobsManager.createJob(JobSubType.IA_DELETE_VM,
                Constants.Workload.VMWARE, jobDetails);
        LOGGER.info("NBU Job ID for Delete VM request - " + nbuJobId);

        auditService.auditOperation(1819,
                spwsMountDetails.getVmInfo().getName(),
                mountId,
                spwsMountDetails.getVmInfo().getVmServerHost(),
                spwsMountDetails.getVmInfo().getEsxiHost());

        // The cached mount-to-server entry is removed only after the job and audit succeed.
        mountToServerMap.remove(mountId);
    }

    private void validateSpwsCreateVmResponse(SpwsVmwareVmResponse response) throws MsdpxException {
        if (response == null) {
            LOGGER.error("Unexpected response from SPWS. Create vm response body is null.");
            throw new MsdpxException(4008);
        }

        // Each of status, job token and mount ID must be non-empty. A null field throws
        // NullPointerException rather than MsdpxException 4008.
        if (response.getStatus().isEmpty() || response.getJobToken().isEmpty() || response.getMountId().isEmpty()) {
            LOGGER.error("Unexpected response from SPWS.Create vm response body does not have mount Id.");
            throw new MsdpxException(4008);
        }
    }

    /**
     * Build delete IA VM request object to be used by SPWS.
     *
     * @param nfsServer
     * @param esxi ESXi server
     * @param creds Credentials of vCenter containing ESXi server
     * @return SpwsDeleteVmwareVmRequest
     * @throws MsdpxException
     */
    private SpwsDeleteVmwareVmRequest buildSpwsDeleteVmwareVmRequest(String nfsServer, 
            String esxi, Credentials creds) throws MsdpxException {
        SpwsVmwareVmConfig spwsVmwareVmConfig = new SpwsVmwareVmConfig();
        spwsVmwareVmConfig.setNfsServer(nfsServer);
        // The vCenter address comes from the credentials, with its port, not from the VM details.
        spwsVmwareVmConfig.setVmServerHost(creds.getServerWithPort());
        spwsVmwareVmConfig.setEsxiHost(esxi);
        spwsVmwareVmConfig.setUsername(creds.getUsername());
        spwsVmwareVmConfig.setPassword(creds.getPassword());
        spwsVmwareVmConfig.setPublicKey(creds.getPublicKey());

        SpwsDeleteVmwareVmRequest spwsDeleteVmwareVmRequest = new SpwsDeleteVmwareVmRequest();
        spwsDeleteVmwareVmRequest.setVmConfig(spwsVmwareVmConfig);
        return spwsDeleteVmwareVmRequest;
    }

    /**
     * Get the default values from the source image for those resource values not provided
     * by the requester.
     *
     * @param nbuRequest the VmwareVM sent by the client.
     * @return Return a VmwareVM with fields populated if they were not previously
     * @throws InvalidInputException
     */
    private VmwareVM getDefaultValues(final VmwareVM nbuRequest) throws InvalidInputException {
        // When every location field is already present, the caller's object comes back as is and
        // none of the boolean or retention defaults below are applied; buildSpwsVmwareVmConfig
        // then passes the caller's nulls through.
        if (!isDefaultNeeded(nbuRequest)) {
            return nbuRequest;
        }
        VmwareVM requestWithDefaultValues = new VmwareVM(nbuRequest);
        VmwareImageDto vmwareImageInfo = imageClient.getVmwareImageInfoById(nbuRequest.getBackupId());

        // check fields in CyviRa request for null values on an individual level
        if (!isValidString(nbuRequest.getVmServerHost())) {
            requestWithDefaultValues.setVmServerHost(vmwareImageInfo.getvCenter());
            LOGGER.debug("IA: vm server host was not provided; setting to " + vmwareImageInfo.getvCenter());
        } else {
            requestWithDefaultValues.setVmServerHost(nbuRequest.getVmServerHost());
        }

        if (!isValidString(nbuRequest.getEsxiHost())) {
            requestWithDefaultValues.setEsxiHost(vmwareImageInfo.getEsxiServer());
            LOGGER.debug("IA: ESXi host was not provided; setting to " + vmwareImageInfo.getEsxiServer());
        } else {
            requestWithDefaultValues.setEsxiHost(nbuRequest.getEsxiHost());
        }

        // The comparison uses the defaulted host values, since the hosts were set on the copy.
        // A request that omits a host takes the image value, so only a differing host counts as
        // an alternate location, where folder and pool become empty strings.
        if (isAlternateLocation(vmwareImageInfo, requestWithDefaultValues)) {
            if (!isValidString(nbuRequest.getVmFolder())) {
                requestWithDefaultValues.setVmFolder("");
                LOGGER.debug("IA: vm folder was not provided; setting to empty string");
            }
            if (!isValidString(nbuRequest.getResourcePool())) {
                requestWithDefaultValues.setResourcePool("");
                LOGGER.debug("IA: resource pool was not provided; setting to empty string");
            }
        } else {
            if (!isValidString(nbuRequest.getVmFolder())) {
                requestWithDefaultValues.setVmFolder(vmwareImageInfo.getVmFolder());
                LOGGER.debug("IA: vm folder was not provided; setting to " + vmwareImageInfo.getVmFolder());
            }
            if (!isValidString(nbuRequest.getResourcePool())) {
                requestWithDefaultValues.setResourcePool(vmwareImageInfo.getResourcePoolOrVapp());
                LOGGER.debug("IA: resource pool was not provided; setting to " +
                        vmwareImageInfo.getResourcePoolOrVapp());
            }
        }

        // set default values if they are not provided on a general level
        if (Boolean.TRUE.equals(nbuRequest.getInstantSync())) {
            // On the instant-sync path, a blank name takes the source VM's display name, and the
            // create-only options such as powerOn and retention are left null.
            if (!isValidString(requestWithDefaultValues.getVmName())) {
                requestWithDefaultValues.setVmName(vmwareImageInfo.getVmDisplayName());
            }
            if (requestWithDefaultValues.getRollBackPowerOn() == null) {
                requestWithDefaultValues.setRollBackPowerOn(false);
            }
        } else {
            if (requestWithDefaultValues.getPowerOn() == null) {
                requestWithDefaultValues.setPowerOn(false);
            }
            if (requestWithDefaultValues.getRemoveBackingInfo() == null) {
                requestWithDefaultValues.setRemoveBackingInfo(true);
            }
            if (requestWithDefaultValues.getRemoveEthCards() == null) {
                requestWithDefaultValues.setRemoveEthCards(true);
            }
            if (requestWithDefaultValues.getResetInstanceUuid() == null) {
                requestWithDefaultValues.setResetInstanceUuid(true);
            }
            if (requestWithDefaultValues.getResetBiosUuid() == null) {
                requestWithDefaultValues.setResetBiosUuid(false);
            }
            if (requestWithDefaultValues.getRetention() == null) {
                requestWithDefaultValues.setRetention(Constants.IA_VM_DEFAULT_RETENTION);
            }
        }
        // vMotionDatastore is not given a default value

        // return CyviRa request
        return requestWithDefaultValues;
    }

    private boolean isAlternateLocation(final VmwareImageDto vmwareImageDto, final VmwareVM nbuRequest) {
        // Equality is case-sensitive, and a null vCenter or ESXi server on the image throws
        // NullPointerException here.
        if (vmwareImageDto.getvCenter().equals(nbuRequest.getVmServerHost()) &&
            vmwareImageDto.getEsxiServer().equals(nbuRequest.getEsxiHost())) {
            return false;
        }
        return true;
    }

    /**
     * Verifies that all vCenter, ESXi host, VmFolder, and Resource Pool values are provided
     * when creating a VM.
     *
     * @param nbuVmRequest
     * @return true if any values are missing; false if all values are populated
     */
    boolean isDefaultNeeded(final VmwareVM nbuVmRequest) {
        if (isValidString(nbuVmRequest.getEsxiHost()) && isValidString(nbuVmRequest.getResourcePool()) &&
            (isValidString(nbuVmRequest.getVmServerHost()) && isValidString(nbuVmRequest.getVmFolder()))) {
            return false;
        }
        return true;
    }

    private void validateDestination(String vCenter, String esxiServer, Operations operation) {
        LOGGER.debug(String.format("Validating destination access on %s %s", vCenter, esxiServer));
        boolean isValid = false;
        try {
            // Both operands test the same flag, so the condition reduces to a single check of
            // feature 1. When it is on, only vCenter-level permission is checked and the ESXi host
            // is ignored; when it is off, the ESXi host must sit under the vCenter in the
            // topology.
            if (featureToggle.isFeatureEnabled(1)
                && featureToggle.isFeatureEnabled(1)) {
                isValid = vmServerRbacService.isOperationPermittedOn(vCenter, "",
                        "MANAGE_APPSERVERS", operation);
            } else {
                isValid = vmwareTopologyValidatorService.validateNodeInHierarchy(vCenter, esxiServer);
            }
        } catch (Exception e) {
            LOGGER.error(e);
        }
        if (!isValid) {
            throw new UnauthorizedException();
        }
    }

    private SpwsVmwareVmConfig buildSpwsVmwareVmConfig(String storageServer, Credentials creds,
                           final VmwareVM nbuRequest) {
        SpwsVmwareVmConfig vmConfig = new SpwsVmwareVmConfig();
        vmConfig.setNfsServer(storageServer);
        vmConfig.setVmServerHost(creds.getServerWithPort());
        vmConfig.setEsxiHost(nbuRequest.getEsxiHost());
        vmConfig.setvMotionDatastore(nbuRequest.getvMotionDatastore());
        vmConfig.setUsername(creds.getUsername());
        vmConfig.setPassword(creds.getPassword());
        vmConfig.setResPool(nbuRequest.getResourcePool());
        vmConfig.setVmFolder(nbuRequest.getVmFolder());
        vmConfig.setVmName(nbuRequest.getVmName());
        vmConfig.setPowerOn(nbuRequest.getPowerOn());
        vmConfig.setInstantSync(nbuRequest.getInstantSync());
        vmConfig.setRollBackPowerOn(nbuRequest.getRollBackPowerOn());
        vmConfig.setRemoveEthCards(nbuRequest.getRemoveEthCards());
        vmConfig.setPublicKey(creds.getPublicKey());
        vmConfig.setRemoveBackingInfo(nbuRequest.getRemoveBackingInfo());
        vmConfig.setResetBiosUuid(nbuRequest.getResetBiosUuid());
        vmConfig.setResetInstanceUuid(nbuRequest.getResetInstanceUuid());

        return vmConfig;
    }

    private Integer submitCreateVmNbuJob(final SpwsVmwareVmConfig spwsVmConfig,
            final VmwareVM nbuRequest, final ImageInfo imageInfo,
            final AssetInfo assetInfo, final String mountId) throws InvalidInputException {
        Map<Integer, String> jobDetails = new HashMap<>();
        jobDetails.put(JobConstants.JINFO_BACKUPID, nbuRequest.getBackupId());
        jobDetails.put(JobConstants.JINFO_VM_NAME, spwsVmConfig.getVmName());
        jobDetails.put(JobConstants.JINFO_VM_FOLDER, spwsVmConfig.getVmFolder());
        jobDetails.put(JobConstants.JINFO_VCENTER, spwsVmConfig.getVmServerHost());
        jobDetails.put(JobConstants.JINFO_ESXI, spwsVmConfig.getEsxiHost());
        jobDetails.put(JobConstants.JINFO_MOUNTID, mountId);
        jobDetails.put(JobConstants.JINFO_SPWS_JOBID, mountId);
        jobDetails.put(JobConstants.JINFO_STORAGE_SERVER, imageInfo.getStorageServer());
        // A copy number of 5 is stored as the string "5", since job details hold only strings.
        jobDetails.put(JobConstants.JINFO_COPY_NUMBER, Integer.toString(imageInfo.getCopyNumber()));
        jobDetails.put(JobConstants.JINFO_ASSETID, assetInfo.getAssetId());
        jobDetails.put(JobConstants.JINFO_ASSET_DISPLAY_NAME, assetInfo.getDisplayName());
        // An instant-sync request is recorded as a rollback job rather than a create job.
        final JobSubType jobType = Boolean.TRUE.equals(spwsVmConfig.getInstantSync()) ? JobSubType.IA_VM_ROLLBACK : JobSubType.IA_CREATE_VM;

        final Integer nbuJobId = nbuJobsManager.createJob(jobType,
                Constants.Workload.VMWARE, jobDetails);
        LOGGER.info("CyviRa job ID for create VM request - " + nbuJobId);
        return nbuJobId;
    }
}
