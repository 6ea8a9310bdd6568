/*
 * Handles CDP subscription of VMware VMs. It extracts the VM instance UUID from a policy's first
 * backup selection and looks the VM up in the asset service. It also reads, writes and deletes the
 * per-VM row in the CctVMInfo repository that uses that UUID as its VM id. The subscribe and
 * unsubscribe services call into it and use the row's subscription state string to track progress
 * between their remote steps. Repository failures are rethrown as HostDBUnknownErrorException, so
 * callers see one error type. It also holds the policy checks that decide whether CDP applies,
 * whether an update may go ahead and whether schedule flags were changed.
 */
package com.cyvira.config.policies.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.assetservice.api.dto.asset.Asset;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservicecommon.service.AssetService;
import com.cyvira.assetservicecommon.service.AssetServiceRequest;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.config.cct.exception.GenericSubscriptionException;
import com.cyvira.config.cct.model.EMMCctHost;
import com.cyvira.config.hosts.exception.HostDBUnknownErrorException;
import com.cyvira.config.messagequeue.exception.EntityDoesnotExistException;
import com.cyvira.config.policies.dto.PolicyDto;
import com.cyvira.config.policies.dto.ScheduleDto;
import com.cyvira.config.policies.model.EmmCctVMInfo;
import com.cyvira.config.policies.model.ServiceContext;
import com.cyvira.config.policies.repository.CctVMInfoRepository;
import com.cyvira.config.policies.util.VmSubscriptionState;
import com.cyvira.config.util.JSONUtil;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.JSONAPIParameterParser;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.util.CloseableIterator;
import org.springframework.stereotype.Service;

@Service
public class CdpCommonService {
    private static final ILogger LOGGER = LoggerFactory.getLogger(CdpCommonService.class);
    private static final String VMWARE_WORKLOAD = "vmware";

    @Autowired
    protected AuthorizationSubjectManager authorizationSubjectManager;
    @Autowired
    protected CctVMInfoRepository cctVMInfoRepository;
    @Autowired
    private AssetService assetService;
    @Autowired
    FeatureToggle featureToggle;

    /**
     * Queries the vmware workload with an OData filter on instanceUuid and no field or metadata
     * restriction, then converts only the first matching asset to JSON; any later matches are
     * ignored. Asset service lookup failures become EntityDoesnotExistException, a failed
     * conversion becomes GenericSubscriptionException with another code, and a null conversion
     * result is also reported as a subscription error.
     */
    public JsonNode getVmwareAssetInformation(String instanceUuid) throws GenericSubscriptionException {
        List<String> fields = new ArrayList<>();
        String metadataFields = null;
        AssetServiceRequest assetServiceRequest = AssetServiceRequest.Builder.newInstance()
                .setWorkloadName(VMWARE_WORKLOAD).setOdataFilter(getDataFilter(instanceUuid).toString())
                .setSort(JSONAPIParameterParser.parseSort("")).setFields(fields).setMetadataFields(metadataFields)
                .build();
        CloseableIterator<Asset> iterator = null;
        JsonNode assetInfo = null;
        try {
            iterator = assetService.getAssetsPaginationDisabled(assetServiceRequest);
            assetInfo = JSONUtil.convertTo(iterator.next(), JsonNode.class);
            if (null == assetInfo) {
                throw new GenericSubscriptionException(5941);
            }
        } catch (NotInRepositoryException | InvalidInputException | AssetServiceException e) {
            LOGGER.error("throws NotInRepositoryException");
            throw new EntityDoesnotExistException(5941);
        } catch (IllegalArgumentException e) {
            LOGGER.error("Coversion  is not successful , IllegalArgumentException!!!!");
            throw new GenericSubscriptionException(130);
        } finally {
            if (null != iterator) {
                try {
                    iterator.close();
                } catch (Exception exp) {
                    LOGGER.error("Error while closing the iterator for asset Subscription", exp);
                }
            }
        }
        return assetInfo;
    }

    /**
     * Get InstanceUuid from PolicyDto
     */
    public String getInstanceUuid(PolicyDto policyDto) throws GenericSubscriptionException {
        // Only the first selection is used. A policy with no selections yields null, and
        // subscribe, unSubscribe and toProccedFurther all treat null as nothing to do.
        if (policyDto.getBackupSelections() == null || policyDto.getBackupSelections().getBackupSelections() == null
                || policyDto.getBackupSelections().getBackupSelections().isEmpty()) {
            return null;
        }
        List<String> backupSelections = policyDto.getBackupSelections().getBackupSelections();
        String instanceUuid = backupSelections.get(0);
        return getInstanceUuidFromSelectionString(instanceUuid);
    }

    private StringBuilder getDataFilter(String instanceUuid) {
        StringBuilder dataFilter = new StringBuilder();
        // single quotes are doubled so the value stays inside the OData string literal
        String escapedUuid = instanceUuid == null ? null : instanceUuid.replace("'", "''");
        // Example: uuid 42af-01 gives (instanceUuid eq '42af-01').
        dataFilter.append("(instanceUuid eq '" + escapedUuid + "')");
        return dataFilter;
    }

    /**
     * Builds a new row from the asset and host, sets the given state and saves it. Any exception,
     * including one from a null argument, is logged and rethrown as HostDBUnknownErrorException
     * with the original as its cause.
     */
    public EmmCctVMInfo saveEmmCctVMInfoAttributes(JsonNode vmWareAssetJson, EMMCctHost emmCctHost,
            VmSubscriptionState state, PolicyDto policyDto, String instanceUuid) {
        try {
            EmmCctVMInfo emmCctVMInfo = getEmmCctVMInfoAttributes(vmWareAssetJson, emmCctHost, policyDto, instanceUuid);
            emmCctVMInfo.setSubscriptionState(state.name());
            return cctVMInfoRepository.save(emmCctVMInfo);
        } catch (Exception exp) {
            LOGGER.error("Error occurred while saving emmCctVMInfo record", exp);
            throw new HostDBUnknownErrorException(exp.getMessage(), exp);
        }
    }

    public void updateEmmCctVMInfoAttributes(EmmCctVMInfo emmCctVMInfo, VmSubscriptionState state) {
        try {
            // The passed entity is changed before the save, so the caller's object already carries
            // the new state even if the save then fails.
            emmCctVMInfo.setSubscriptionState(state.name());
            cctVMInfoRepository.save(emmCctVMInfo);
        } catch (Exception exp) {
            LOGGER.error("Error occurred while saving emmCctVMInfo record", exp);
            throw new HostDBUnknownErrorException(exp.getMessage(), exp);
        }
    }

    private EmmCctVMInfo getEmmCctVMInfoAttributes(JsonNode vmWareAssetJson, EMMCctHost emmCctHost,
            PolicyDto policyDto, String instanceUuid) {
        EmmCctVMInfo emmCctVMInfo = new EmmCctVMInfo();
        // Jackson path() returns a missing node instead of null when the asset has no vCenter
        // field, so asText() yields an empty string rather than throwing.
        emmCctVMInfo.setVmServer(vmWareAssetJson.path("vCenter").asText());
        emmCctVMInfo.setCctHostUUID(emmCctHost.getUuid());
        emmCctVMInfo.setHostKey(emmCctHost.getHostKey());
        // The row's VM id is the instance UUID, the same value that is later passed to findById
        // and deleteById.
        emmCctVMInfo.setVmId(instanceUuid);
        emmCctVMInfo.setBackupPolicyName(policyDto.getPolicyName());
        return emmCctVMInfo;
    }

    /**
     * Returns an empty Optional when no row exists for the UUID; only exceptions thrown by the
     * repository are converted.
     */
    public Optional<EmmCctVMInfo> getEmmCctVMInfoAttributes(String vmId) {
        try {
            return cctVMInfoRepository.findById(vmId);
        } catch (Exception exp) {
            LOGGER.error("Error occurred while fetching emmCctVMInfo record", exp);
            throw new HostDBUnknownErrorException(exp.getMessage(), exp);
        }
    }
    
    public void deleteVaioSubscribedRecord(String vmId) {
        try {
            cctVMInfoRepository.deleteById(vmId);
        } catch (Exception exp) {
            LOGGER.error("Error occurred while deleting emmCctVMInfo record", exp);
            throw new HostDBUnknownErrorException(exp.getMessage(), exp);
        } 
    }
    
    public void updateEmmCctVMInfoAttributes(String vmId, VmSubscriptionState state) {
        // Precondition: a row for vmId must exist, because get() on an empty Optional throws
        // NoSuchElementException before anything is saved.
        updateEmmCctVMInfoAttributes(getEmmCctVMInfoAttributes(vmId).get(), state);
    }

    public Iterable<EmmCctVMInfo> findAllSubcribedVms(String policyName) {
        return cctVMInfoRepository.findByBackupPolicyName(policyName);
    }

    /**
     * Expects a selection containing "filter" followed by exactly one "Equal". The text after
     * Equal has its URL-encoded and literal double quotes removed and is then trimmed. Example:
     * "...filter=instanceUuid Equal %20%22abc-1%22" leaves " %20%22abc-1%22", which loses %20%22,
     * then %22, and trims to "abc-1". A second Equal makes the split length three, so the method
     * returns null.
     */
    public String getInstanceUuidFromSelectionString(String backupSelection) {

        String[] backupSelectionQuery = backupSelection.split("filter");
        String[] uuid = backupSelectionQuery[1].split("Equal");
        if (uuid.length == 2 && uuid[1] != null) {
            backupSelection = uuid[1];
            backupSelection = backupSelection.replaceAll("%20%22", "");
            backupSelection = backupSelection.replaceAll("%22", "");
            backupSelection = backupSelection.replaceAll("\"", "");
            return backupSelection.trim();
        } else {
            return null;
        }

    }

    protected boolean isSnapshotfreeBackupPolicy(PolicyDto policyDto) {
        // True only when the attributes, the snapshot-free info and its flag are all present and
        // the flag is set.
        if (null != policyDto.getAttributes() && policyDto.getAttributes().getSnapshotFreeBackupInfo() != null
                && policyDto.getAttributes().getSnapshotFreeBackupInfo().getIsSnapshotFreeBackup()) {
            return true;
        }
        return false;
    }

    public boolean isCdpEnabled(PolicyDto policyDto) {
        // CDP applies only to VMWARE-type policies, matched case-insensitively, when feature
        // toggle 1 is on and the policy is snapshot-free. A null policy returns false before the
        // toggle is read.
        if (null == policyDto || !"VMWARE".equalsIgnoreCase(policyDto.getPolicyType())) {
            return false;
        }

        if (!featureToggle.isFeatureEnabled(1)) {
            return false;
        }

        return isSnapshotfreeBackupPolicy(policyDto);
    }

    /**
     * Update Subscription is supported only if the instance uuid is matching that exists in DB.
     * 
     * @throws GenericSubscriptionException
     */
    public boolean toProccedFurther(PolicyDto policyDto) throws GenericSubscriptionException {
        // Returns true only when the policy names a VM and no row exists yet for the policy name.
        // It returns false when there is no VM, or when the VM matches the subscribed one
        // case-insensitively. It throws 2372 when the VM differs. Only the first row returned for
        // the policy name is compared.
        String instanceUuid = getInstanceUuid(policyDto);
        if (null == instanceUuid) {
            LOGGER.debug("[Update_Subscription] do nothing as no vm to subscribe");
            return false;
        }
        Iterable<EmmCctVMInfo> findByBackupPolicyName = cctVMInfoRepository
                .findByBackupPolicyName(policyDto.getPolicyName());
        String instanceUuidFromCdp = null;
        if (findByBackupPolicyName.iterator().hasNext()) {
            instanceUuidFromCdp = findByBackupPolicyName.iterator().next().getVmId();
        }
        if (null == instanceUuidFromCdp) {
            return true;
        }
        if (!instanceUuid.equalsIgnoreCase(instanceUuidFromCdp)) {
            // instance uuid is not same as present in cdp, not supported
            LOGGER.error("[Update_Subscription] instance uuid is not same as present in cdp, not supported");
            throw new GenericSubscriptionException(2372);
        }
        return false;
    }

    public SubscriptionContext getSubscriptionContext(PolicyDto policyDto) {
        ServiceContext sc = new ServiceContext();
        // Stores the policy under the key "policy", which is the key subscribe and unSubscribe
        // read it back from.
        sc.put("policy", policyDto);
        return new SubscriptionContext(sc);
    }

    public boolean isBackupSelection(PolicyDto policyDto) {
        // Applies the same emptiness test as getInstanceUuid, so true here means getInstanceUuid
        // will go on to parse the first selection.
        if (policyDto.getBackupSelections() == null || policyDto.getBackupSelections().getBackupSelections() == null
                || policyDto.getBackupSelections().getBackupSelections().isEmpty()) {
            return false;
        }
        return true;
    }

    public boolean isCdpEnabled(PolicyWorkloadListener preListener, SubscriptionContext subscriptionContext) {
        // Despite sharing its name with the policy check above, this only tests that both
        // arguments are non-null.
        return !(null == subscriptionContext || preListener == null);
    }

    public boolean isParameterChangedFromExistingPolicy(ServiceContext requestContext, PolicyDto policyDto)
            throws GenericSubscriptionException {
        // Precondition: the request context holds the stored policy under "existingPolicy".
        // Collectors.toMap throws IllegalStateException if that policy has two schedules with the
        // same name.
        PolicyDto existingPolicyDto = (PolicyDto) requestContext.get("existingPolicy");
        Map<String, Boolean> scheduleNameMap = existingPolicyDto.getSchedules().stream()
                .collect(Collectors.toMap(ScheduleDto::getScheduleName, ScheduleDto::getAcceleratorForcedRescan));

        int forcedRescanCount = 0;
        // A schedule whose name exists in the old policy must keep the same forced-rescan flag
        // (2387), and at most one schedule may have forced rescan on (2388); new names may set the
        // flag freely. Example: new schedules A=true and B=true bring the count to 1 and then 2,
        // so B throws 2388. Otherwise the result is always true.
        for (ScheduleDto schedule : policyDto.getSchedules()) {
            if ((null != scheduleNameMap.get(schedule.getScheduleName()))
                    && !schedule.getAcceleratorForcedRescan().equals(scheduleNameMap.get(schedule.getScheduleName()))) {
                throw new GenericSubscriptionException(2387);
            }
            if (schedule.getAcceleratorForcedRescan()) {
                ++forcedRescanCount;
            }
            if (forcedRescanCount > 1) {
                throw new GenericSubscriptionException(2388);
            }
        }
        return true;
    }
}
