package com.cyvira.sloengine.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.common.util.HostNameUtil;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.sloengine.beans.policy.BackupCopies;
import com.cyvira.sloengine.beans.policy.CloudAdvancedOptions;
import com.cyvira.sloengine.beans.policy.Copy;
import com.cyvira.sloengine.beans.policy.ExcludeDates;
import com.cyvira.sloengine.beans.policy.IncludeDates;
import com.cyvira.sloengine.beans.policy.PolicyAttributes;
import com.cyvira.sloengine.beans.policy.PolicySchedule;
import com.cyvira.sloengine.beans.policy.StartWindow;
import com.cyvira.sloengine.beans.schedule.BackupFromSnapshot;
import com.cyvira.sloengine.beans.schedule.CloudReplication;
import com.cyvira.sloengine.beans.schedule.Duplication;
import com.cyvira.sloengine.beans.schedule.Replication;
import com.cyvira.sloengine.beans.schedule.Schedule;
import com.cyvira.sloengine.beans.storage.SLP;
import com.cyvira.sloengine.beans.storage.SLPOperation;
import com.cyvira.sloengine.beans.storage.StorageUnit;
import com.cyvira.sloengine.clients.SlpClient;
import com.cyvira.sloengine.clients.StorageClient;
import com.cyvira.sloengine.constants.SloConstants;
import com.cyvira.sloengine.dto.ScheduleType;
import com.cyvira.sloengine.exception.SloInternalServerErrorException;
import com.cyvira.sloengine.model.ReplicationTarget;
import com.cyvira.sloengine.model.Retention;
import com.cyvira.sloengine.model.SLO;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring-managed singleton. The only state is the injected clients, so one instance can serve
 * concurrent conversions.
 */
@Component
public class PolicyToSloConverter 
{
	private static final ILogger LOGGER = LoggerFactory
			.getLogger(PolicyToSloConverter.class);

	@Autowired
	private StorageClient storageClient;
	@Autowired
	private SlpClient slpClient;
	
	/**
	 * Convert CyviRa policy to an SLO with protection plan, schedule and duration details.
	 *
	 * @param policyAttributesJson JsonNode of policy attributes
	 * @param policySchedulesJson JsonNode of policy schedules
	 * @param policyName Name of the policy
	 * @param policyType Type of the policy
	 * @return SLO object containing protection plan details
	 */
	public SLO convertPolicyToSlo(JsonNode policyAttributesJson, JsonNode policySchedulesJson, String policyName, String policyType)
	{
		// The SLO gets a fresh random id on every call, so converting the same policy twice yields
		// two distinct plans that share the name "SLO_FROM_POLICY_" plus the policy name.
		LOGGER.debug("Converting policy to protection plan: " + policyName);
		SLO slo = new SLO();
		slo.setId(UUID.randomUUID().toString());
		slo.setName("SLO_FROM_POLICY_" + policyName);
		slo.setDescription("Protection plan created from policy - " + policyName);
		try {
			// A master server that cannot be resolved aborts the whole conversion rather than
			// producing an SLO with no owning host.
			slo.setMasterServer(HostNameUtil.getHostName());
		} catch (UnknownHostException e) {
			throw new SloInternalServerErrorException("Unknown master server");
		}
		slo.setSloFlags(0);
		slo.setSloVersion(SloConstants.CURRENT_MAX_VERSION);
		WorkloadType wType;
		// Populate Workload Type
		if (null != policyType) {
			try {
				wType = convertPolicyTypeToWorkloadType(policyType,policyAttributesJson);
			}catch (IllegalArgumentException e) {
				throw new SloInternalServerErrorException(9727);
			}			
			slo.setWorkloadType(wType.name());
		} else {
			throw new SloInternalServerErrorException(9727);
		}
		
		// Populate Schedules
		List<Schedule> sloSchedules = getSloSchedulesFromPolicy(policyAttributesJson, policySchedulesJson, null);
		
		slo.setSchedules(sloSchedules);

		return slo;
	}

	/**
	 * Convert the policy type to appropriate workload type.
	 *
	 * @param policyType Type of the CyviRa policy
	 * @param policyAttributesJson JsonNode of policy attributes
	 * @return WorkloadType corresponding to the policy type
	 * @throws SloInternalServerErrorException If policy type is unknown
	 */
	private WorkloadType convertPolicyTypeToWorkloadType(String policyType, JsonNode policyAttributesJson) {

		String useVirtualMachineVal;
		WorkloadType workloadType = null;
		if (policyType.equals("MS-SQL-Server")) {
			workloadType = WorkloadType.SQL_SERVER;
		} else if (policyType.equals("Hypervisor"))
		{
			// path() never returns null, and asText() on a missing node gives an empty string, so
			// the null check below cannot fire. An absent attribute maps to RHV.
			useVirtualMachineVal = policyAttributesJson.path("useVirtualMachine").asText();

			if (useVirtualMachineVal ==null) {
				throw new SloInternalServerErrorException(9727);
			}
			// Only the exact text "6" selects AHV. Every other value, including an empty one,
			// selects RHV.
			workloadType = (useVirtualMachineVal.equals(String.valueOf(6))) ? WorkloadType.AHV : WorkloadType.RHV;
		}else {
			// Any policy type other than the two handled above is resolved by
			// WorkloadType.valueFor.
			workloadType = WorkloadType.valueFor(policyType);
		}

		return workloadType;

	}

	/**
	 * Convert various CyviRa policy schedules to SLO schedules.
	 *
	 * @param policyAttributesJson JsonNode of policy attributes
	 * @param policySchedulesJson JsonNode of policy schedules
	 * @param slpList List of Storage Lifecycle Policies
	 * @return List of Schedule objects
	 */
	public List<Schedule> getSloSchedulesFromPolicy(JsonNode policyAttributesJson, JsonNode policySchedulesJson, List<SLP> slpList)
	{
		List<Schedule> sloSchedules = new ArrayList<>();
		// A schedule that fails to parse aborts the conversion.
		List<PolicySchedule> policySchedules = convertJsonToPolicySchedulesPojo(policySchedulesJson);
		PolicyAttributes policyAttributes = convertJsonToPolicyAttributesPojo(policyAttributesJson);
		// Attributes that fail to parse also abort the conversion.
		if(null == policyAttributes) {
			throw new SloInternalServerErrorException(9727);
		}
		for(PolicySchedule policySchedule:policySchedules)
		{
			Schedule sloSchedule = new Schedule();
			// Schedule types are resolved per entry, and the policy-level retainSnapshot flag
			// turns every FULL schedule into a snapshot-for-instant-recovery schedule.
			ScheduleType scheduleType = ScheduleType.fromValue(policySchedule.getBackupType());
			//Set schedule type
			boolean isSnapshotInstantRecovery = false;
			if(scheduleType.equals(ScheduleType.FULL) && null != policyAttributes.getRetainSnapshot() && policyAttributes.getRetainSnapshot()){
				sloSchedule.setScheduleType(ScheduleType.SNAPSHOT_FOR_INSTANT_RECOVERY);
				isSnapshotInstantRecovery = true;
			} else {
				sloSchedule.setScheduleType(scheduleType);
			}
				
			//Set schedule name
			sloSchedule.setScheduleName(policySchedule.getScheduleName());
			//Set frequency seconds or calendar schedule dates
			if(policySchedule.getScheduleType().equals("Frequency"))
			{
				// Frequency and calendar dates are mutually exclusive; whichever one is set, the
				// other is cleared.
				sloSchedule.setFrequencySeconds(policySchedule.getFrequencySeconds());
				sloSchedule.setIncludeDates(null);
			}
			else if(policySchedule.getScheduleType().equals("Calendar"))
			{
				IncludeDates includeDates = policySchedule.getIncludeDates();
				sloSchedule.setIncludeDates(includeDates);
				sloSchedule.setFrequencySeconds(null);
			}
			else
				LOGGER.error("Unknown CyviRa Policy ScheduleType.");
			//Set exclude dates, there is no modification required here and exclude dates can be added as is.
			ExcludeDates excludeDates = policySchedule.getExcludeDates();
			// Exclude dates are copied only when at least one criterion is present. The list
			// getters must be non-null whenever excludeDates is, or this throws.
			if( null != excludeDates && (false != excludeDates.getLastDayOfMonth() 
					|| !excludeDates.getRecurringDaysOfMonth().isEmpty() 
					|| !excludeDates.getRecurringDaysOfWeek().isEmpty() 
					|| !excludeDates.getSpecificDates().isEmpty()) )
				sloSchedule.setExcludeDates(excludeDates);
			//Set backup storage unit and duplication if there are any
			BackupCopies backupCopies = policySchedule.getBackupCopies();
			// Exactly one copy is supported. More than one raises 9726, and an empty list fails on
			// get(0) below.
			List<Copy> copies = backupCopies.getCopies();
			String policyStorage = null;
			//Get storage
			if(1<copies.size())
				throw new SloInternalServerErrorException(9726);
			//If copy string is empty then read storage from attribute's storage
			if(null == copies.get(0).getStorage())
			    policyStorage = policyAttributes.getStorage();
			else
			    policyStorage = copies.get(0).getStorage();
			// Get advanced options from policy; they are required to handle the granular restore case
			CloudAdvancedOptions cloudAdvancedOptions = null;
			// Always true here, because a null policyAttributes has already thrown above.
			if (policyAttributes != null)
				cloudAdvancedOptions = policyAttributes.getCloudAdvancedOptions();
			
			populateStorageAndRetention(sloSchedule,policyStorage,copies.get(0),slpList, isSnapshotInstantRecovery, cloudAdvancedOptions);
			
			//Set backup window
			List<StartWindow> policyBackupWindows = policySchedule.getStartWindow();
			List<StartWindow> sloBackupWindows = new ArrayList<>();
			// Windows of zero duration are dropped. The remaining windows are copied into new
			// objects instead of shared with the policy bean.
			for(StartWindow policyBackupWindow : policyBackupWindows) { //discard 0 duration backup windows
				if(0 != policyBackupWindow.getDurationSeconds()) {
					StartWindow startWindow = new StartWindow();
					startWindow.setDayOfWeek(policyBackupWindow.getDayOfWeek());
					startWindow.setStartSeconds(policyBackupWindow.getStartSeconds());
					startWindow.setDurationSeconds(policyBackupWindow.getDurationSeconds());
					sloBackupWindows.add(startWindow);
				}
			}
			sloSchedule.setBackupWindows(sloBackupWindows);
			
			sloSchedules.add(sloSchedule);
		}
		return sloSchedules;
	}

	/**
	 * Populate storage and retention details for the schedule.
	 *
	 * @param sloSchedule Schedule object to populate
	 * @param policyStorage String
	 * @param copy Copy object containing backup storage details
	 * @param slpList List of Storage Lifecycle Policies
	 * @param isSnapshotInstantRecovery Boolean flag for snapshot instant recovery
	 * @param cloudAdvancedOptions CloudAdvancedOptions object
	 * @throws SloInternalServerErrorException If the SLP is missing from slpList or has an unsupported operation
	 */
	private void populateStorageAndRetention(Schedule sloSchedule, String policyStorage, Copy copy, List<SLP> slpList, boolean isSnapshotInstantRecovery, CloudAdvancedOptions cloudAdvancedOptions) {
		/*
		 * following checks are required because storage on policy level can be:
		 * - null i.e defined but not set
		 * - STU
		 * - SLP
		 */
		SLP existingSlp = null;
		// Storage resolution order is: a named SLP (from the supplied list, or else fetched by
		// name), then a storage unit of that name, else no storage at all.
		if (null != policyStorage) {
			// When a list is supplied it is authoritative. A name that is missing from it fails
			// instead of falling back to a storage-unit lookup.
			if (null != slpList) {
				existingSlp = slpList.stream().filter(slp ->
						policyStorage.equals(slp.getSlpName())).findAny().orElse(null);
                if (null == existingSlp) {
                    LOGGER.error("slo slpList does not contain slp:" + policyStorage);
                    throw new SloInternalServerErrorException(9727);
                }
			}else {
				existingSlp = slpClient.getSlpByName(policyStorage);
			}
		}

		// With no SLP found, the storage is treated as a storage unit and retention comes from the
		// copy itself. An unknown unit leaves the storage unset but still sets retention.
		if (null == existingSlp) {
			if (null != policyStorage) {
				StorageUnit stu = storageClient.getStuByName(policyStorage);
				if (null != stu) {
					sloSchedule.setbackupStorageUnit(stu.getStorageUnitName());
				}
			}

			Retention backupRetention = new Retention();
			backupRetention.setUnit(copy.getRetentionPeriod().getUnit());
			backupRetention.setValue(copy.getRetentionPeriod().getValue());
			sloSchedule.setRetention(backupRetention);

		} else {
			// Operations are applied in list order. Later backup or snapshot operations overwrite
			// the storage and retention set by earlier ones, and only the last duplication or
			// replication is kept.
			List<SLPOperation> slpOperations = existingSlp.getOperationList();
			for (SLPOperation operation : slpOperations)
			{
				// for snapshot instant recovery every operation is taken as the backup storage
				if( isSnapshotInstantRecovery || (operation.getOperationType() == SLPOperation.OpType.BACKUP) ) { 
					sloSchedule.setbackupStorageUnit(operation.getStorage().getName());
					Retention backupRetention = new Retention();
					backupRetention.setUnit(operation.getRetentionPeriod().getUnit());
					backupRetention.setValue(operation.getRetentionPeriod().getValue());
					sloSchedule.setRetention(backupRetention);

				} else if (operation.getOperationType() == SLPOperation.OpType.DUPLICATE) {

					Duplication duplication = new Duplication();
					duplication.setDupStorageUnit(operation.getStorage().getName());
					Retention dupRetention = new Retention();
					dupRetention.setUnit(operation.getRetentionPeriod().getUnit());
					dupRetention.setValue(operation.getRetentionPeriod().getValue());
					duplication.setRetention(dupRetention);
					sloSchedule.setDuplication(duplication);

				} else if (operation.getOperationType() ==  SLPOperation.OpType.REPLICATE_TO_REMOTE_MASTER) {

					Retention replRetention = new Retention();
					replRetention.setUnit(operation.getRetentionPeriod().getUnit());
					replRetention.setValue(operation.getRetentionPeriod().getValue());
					Replication replication = new Replication();
					replication.setRetention(replRetention);
					ReplicationTarget replicationTarget = new ReplicationTarget();
					replicationTarget.setTargetMasterServer(operation.getTargetMasterServer());
					replicationTarget.setTargetSlp(operation.getTargetImportSLP());
					replication.setReplicationTarget(replicationTarget);
					sloSchedule.setReplication(replication);

				} else if (operation.getOperationType() == SLPOperation.OpType.SNAPSHOT) {

					Retention snapshotRetention = new Retention();
					snapshotRetention.setUnit(operation.getRetentionPeriod().getUnit());
					snapshotRetention.setValue(operation.getRetentionPeriod().getValue());
					sloSchedule.setRetention(snapshotRetention);
					if (null != operation.getRetentionType()) {
						// valueOf throws IllegalArgumentException if the SLP's retention type text
						// does not exactly match a Schedule.RetType constant.
						sloSchedule.setRetentionType(Schedule.RetType.valueOf(operation.getRetentionType().getValue()));
					}
					
				} else if (operation.getOperationType() == SLPOperation.OpType.CLOUD_SNAPSHOT_REPLICATION) {

					// Cloud replications are the one operation type that accumulates; each such
					// operation appends another target.
					if (sloSchedule.getCloudReplications() == null) {
						sloSchedule.setCloudReplications(new ArrayList<>());	
					}					
					CloudReplication cloudReplication = new CloudReplication();
					Retention replRetention = new Retention();					
					replRetention.setUnit(operation.getRetentionPeriod().getUnit());
					replRetention.setValue(operation.getRetentionPeriod().getValue());
					cloudReplication.setRetention(replRetention);
					cloudReplication.setCloudReplicationTarget(operation.getStorage().getName());
					sloSchedule.getCloudReplications().add(cloudReplication);

				} else if (operation.getOperationType() == SLPOperation.OpType.CLOUD_SNAPSHOT_INDEX) {

					sloSchedule.setCloudSnapshotIndex(Boolean.TRUE);

				} else if (operation.getOperationType() == SLPOperation.OpType.BACKUP_FROM_SNAPSHOT) {					

					LOGGER.info("Updating storage and retention for backup from snapshot");
					BackupFromSnapshot backupFromSnapshot = new BackupFromSnapshot();
					Retention replRetention = new Retention();					
					replRetention.setUnit(operation.getRetentionPeriod().getUnit());
					replRetention.setValue(operation.getRetentionPeriod().getValue());
					backupFromSnapshot.setRetention(replRetention);
					backupFromSnapshot.setBackupStorage(operation.getStorage().getName());
					if (null != operation.getRetentionType()) {
						backupFromSnapshot.setRetentionType
						(BackupFromSnapshot.RetType.valueOf(operation.getRetentionType().getValue()));
					}
					// The operation is deferred only when its flag values contain "deferred_op". A
					// null flag collection would throw here.
					backupFromSnapshot.setDeferOperation(operation.getFlagValues().contains("deferred_op"));
					sloSchedule.setBackupFromSnapshot(backupFromSnapshot);
					
					//if granular restore is enabled, enable cloudSnapshotIndex
					if (cloudAdvancedOptions != null) {
						// getGranularRestore is unboxed, so it must not be null when advanced
						// options are present.
						if (cloudAdvancedOptions.getGranularRestore()){
							sloSchedule.setCloudSnapshotIndex(Boolean.TRUE);
						}
					}
					  
				} else {
					// Any operation type without a mapping fails the whole conversion with 9725,
					// not just the one schedule.
					LOGGER.error("PolicyToSloConverter throws EC_SLO_UNSUPPORTED_SLP_OPERATION");
					throw new SloInternalServerErrorException(9725);
				}
			}
		}
	}
	/**
	 * Convert JSON node to PolicyAttributes POJO.
	 *
	 * @param attrNode JsonNode containing policy attributes
	 * @return PolicyAttributes object or null if conversion fails
	 */
	private PolicyAttributes convertJsonToPolicyAttributesPojo(JsonNode attrNode)
	{
		PolicyAttributes policyAttributes = null;
		// A new ObjectMapper is built on every call, with default settings, so unknown properties
		// in the node fail the conversion.
		ObjectMapper mapper = new ObjectMapper();
		try {
			policyAttributes = mapper.treeToValue(attrNode, PolicyAttributes.class);
		} catch (JsonProcessingException e) {
			LOGGER.error("Failed to convert json node to policy attributes");
			return null;
		}
		return policyAttributes;
	}
 
 	/**
	 * Convert JSON node to list of PolicySchedule POJOs.
	 *
	 * @param schedulesNode JsonNode containing an array of policy schedules
	 * @return List of PolicySchedule objects
	 * @throws SloInternalServerErrorException If any schedule fails to convert
	 */
	private List<PolicySchedule> convertJsonToPolicySchedulesPojo(JsonNode schedulesNode){
	    List<PolicySchedule> policySchedules = new ArrayList<>();
	    ObjectMapper mapper = new ObjectMapper();

	    try{
	        // A null schedulesNode throws NullPointerException here rather than giving an empty
	        // list. For a non-array node, elements() yields its object values.
	        Iterator<JsonNode> policySchedulesArrayNode = schedulesNode.elements();
	        while(policySchedulesArrayNode.hasNext()){
	            policySchedules.add(mapper.treeToValue(policySchedulesArrayNode.next(),PolicySchedule.class));
	        }

	    }catch ( JsonProcessingException e){
			LOGGER.error("Failed to convert json node to policy schedules");
	        // If any single schedule fails to parse, the whole conversion fails.
	        throw new SloInternalServerErrorException(9727);
	    }

	    return policySchedules;
	}	
}
