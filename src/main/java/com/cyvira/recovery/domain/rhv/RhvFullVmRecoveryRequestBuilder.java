/*
 * Builds full virtual machine recovery requests that locate the backup either by backup id and
 * copy number or by client and filter. Both paths fill a RecoveryPoint, turn the VM name, disks
 * and environment map into a recovery-object tree, and turn the options map into a
 * recovery-options tree. All three go into FullVmRecoveryRequestAttributes, which is converted to
 * the request's JsonNode attributes. Shorter overloads pass null for omitted inputs and 0 for the
 * copy number, and each method makes its own ObjectMapper.
 */
package com.cyvira.recovery.domain.rhv;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.recovery.domain.FullVmRecoveryRequestAttributes;
import com.cyvira.recovery.domain.RecoveryPoint;
import com.cyvira.recovery.domain.RecoveryRequest;
import com.cyvira.recovery.domain.SourceDestination;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class RhvFullVmRecoveryRequestBuilder {

	/**
	 * buildRhvRecoveryRequestWithBackupId("b1") calls the five-argument form with four nulls,
	 * which calls the six-argument form with copyNumber 0. Both recoveryObject and recoveryOptions
	 * then come out as JSON null.
	 */
	public RecoveryRequest buildRhvRecoveryRequestWithBackupId(String backupId)
			throws IOException {
		return buildRhvRecoveryRequestWithBackupId(backupId, null, null, null,null);
	}

	/**
	 * Goes straight to the six-argument form so the given copy number is kept, instead of the 0
	 * that the five-argument form passes.
	 */
	public RecoveryRequest buildRhvRecoveryRequestWithBackupId(String backupId, int copyNumber)
			throws IOException {
		return buildRhvRecoveryRequestWithBackupId(backupId, null, null, null,null,copyNumber);
	}
	
	public RecoveryRequest buildRhvRecoveryRequestWithBackupId(String backupId, String vmName, List<SourceDestination> vmDisks,
			Map<String, String> vmEnvironment, Map<String, String> vmOptions) throws IOException {

		return buildRhvRecoveryRequestWithBackupId(backupId, vmName, vmDisks, vmEnvironment, vmOptions, 0);
	}

	public RecoveryRequest buildRhvRecoveryRequestWithBackupId(String backupId, String vmName, List<SourceDestination> vmDisks,
			Map<String, String> vmEnvironment, Map<String, String> vmOptions, int copyNumber) throws IOException {


		ObjectMapper mapper = new ObjectMapper();
		RecoveryRequest recoveryRequestBody = new RecoveryRequest();
		RecoveryPoint recoveryPoint = new RecoveryPoint();
		FullVmRecoveryRequestAttributes fullVmRecoveryRequestAttributes = new FullVmRecoveryRequestAttributes();

		recoveryPoint.setBackupId(backupId);
		recoveryPoint.setCopyNumber(copyNumber);

		fullVmRecoveryRequestAttributes.setRecoveryPoint(recoveryPoint);
		fullVmRecoveryRequestAttributes.setRecoveryObject(getRecoveryObject(vmName, vmDisks, vmEnvironment));
		fullVmRecoveryRequestAttributes.setRecoveryOptions(getRecoveryOptions(vmOptions));

		recoveryRequestBody.setAttributes(mapper.convertValue(fullVmRecoveryRequestAttributes, JsonNode.class));

		return recoveryRequestBody;
	}

	/**
	 * With a null map the result is a tree for the JSON literal null, so no defaults are sent.
	 * Otherwise the RhvFullVmRecoveryOptions defaults go out with any map overrides applied.
	 */
	private JsonNode getRecoveryOptions(Map<String, String> vmOptions) throws IOException {
		RhvFullVmRecoveryOptions recoveryOptions = null;
		ObjectMapper mapper = new ObjectMapper();
		if(vmOptions != null) {
			recoveryOptions = new RhvFullVmRecoveryOptions();
			setRecoveryOptions(recoveryOptions, vmOptions);
		}
		return mapper.readTree(mapper.writeValueAsString(recoveryOptions));
	}


	/**
	 * Creates the object on the first non-null input, so any one of name, disks or environment is
	 * enough. If all three are null, the result is a tree for the JSON literal null.
	 */
	private JsonNode getRecoveryObject(String vmName, List<SourceDestination> vmDisks, Map<String, String> vmEnvironment) throws IOException {
		RhvFullVmRecoveryObject recoveryObject = null;
		ObjectMapper mapper = new ObjectMapper();
		if(vmName != null) {
			recoveryObject = new RhvFullVmRecoveryObject();
			recoveryObject.setVmDisplayName(vmName);
		}
		if(vmDisks != null) {
			if(recoveryObject == null) {
				recoveryObject = new RhvFullVmRecoveryObject();
			}
			recoveryObject.setVmDisks(vmDisks);
		}
		if(vmEnvironment != null) {
			if(recoveryObject == null) {
				recoveryObject = new RhvFullVmRecoveryObject();
			}
			recoveryObject.setVmEnvironment(getVmEnvironmentObject(vmEnvironment));
		}

		// The string round trip applies NON_NULL and the property order before the tree is stored.
		return mapper.readTree(mapper.writeValueAsString(recoveryObject));
	}

	/**
	 * Every other input passes as null, so recoveryObject and recoveryOptions come out as JSON
	 * null.
	 */
	public RecoveryRequest buildRhvRecoveryRequestWithClient(String client)
			throws IOException {
		return buildRhvRecoveryRequestWithClient(client, null, null, null, null, null);
	}

	/**
	 * This path sets client and filter on the recovery point but no backup id or copy number.
	 */
	public RecoveryRequest buildRhvRecoveryRequestWithClient(String client, String filter, String vmName,
			List<SourceDestination> vmDisks, Map<String, String> vmEnvironment, Map<String, String> vmOptions)
			throws IOException {

		ObjectMapper mapper = new ObjectMapper();
		RecoveryRequest recoveryRequestBody = new RecoveryRequest();
		RecoveryPoint recoveryPoint = new RecoveryPoint();
		FullVmRecoveryRequestAttributes fullVmRecoveryRequestAttributes = new FullVmRecoveryRequestAttributes();
		
		recoveryPoint.setClient(client);
		recoveryPoint.setFilter(filter);
		fullVmRecoveryRequestAttributes.setRecoveryPoint(recoveryPoint);
		fullVmRecoveryRequestAttributes.setRecoveryObject(getRecoveryObject(vmName, vmDisks, vmEnvironment));
		fullVmRecoveryRequestAttributes.setRecoveryOptions(getRecoveryOptions(vmOptions));
		recoveryRequestBody.setAttributes(mapper.convertValue(fullVmRecoveryRequestAttributes, JsonNode.class));
		return recoveryRequestBody;
	}

	/**
	 * Each of the seven keys applies only when its value is non-null, so absent keys keep the
	 * constructor defaults; for example, retainVmGuid stays true. Boolean.valueOf is true only for
	 * "true" in any case, so powerOn "1" sets false.
	 */
	private void setRecoveryOptions(RhvFullVmRecoveryOptions recoveryOptions, Map<String, String> vmOptions) {
		if(vmOptions.get("overwriteExistingVm") != null) {
			recoveryOptions.setOverwrite(Boolean.valueOf(vmOptions.get("overwriteExistingVm")));
		}
		if(vmOptions.get("powerOn") != null) {
			recoveryOptions.setPowerOn(Boolean.valueOf(vmOptions.get("powerOn")));
		}
		if(vmOptions.get("removeNetworkInterfaces") != null) {
			recoveryOptions.setRemoveNetworkInterfaces(Boolean.valueOf(vmOptions.get("removeNetworkInterfaces")));
		}
		if(vmOptions.get("retainVmGuid") != null) {
			recoveryOptions.setRetainVmGuid(Boolean.valueOf(vmOptions.get("retainVmGuid")));
		}
		// Callers must use the singular key removeTagAssociation; a plural key is ignored.
		if(vmOptions.get("removeTagAssociation") != null) {
			recoveryOptions.setRemoveTagAssociations(Boolean.valueOf(vmOptions.get("removeTagAssociation")));
		}
		if(vmOptions.get("recoveryHost") != null) {
			recoveryOptions.setRecoveryHost(vmOptions.get("recoveryHost"));
		}
		if(vmOptions.get("defaultVmDiskProvisioning") != null) {
			recoveryOptions.setDefaultVmDiskProvisioning(vmOptions.get("defaultVmDiskProvisioning"));
		}
	}

	/**
	 * An empty map still yields a non-null environment; only rhvServer and cluster are read, and a
	 * missing key leaves that field null.
	 */
	private RhvVmEnvironment getVmEnvironmentObject(Map<String, String> vmEnvironment) {
		RhvVmEnvironment environment = new RhvVmEnvironment();
		if(vmEnvironment.containsKey("rhvServer")) {
			environment.setRhvServer(vmEnvironment.get("rhvServer"));
		}
		if(vmEnvironment.containsKey("cluster")) {
			environment.setCluster(vmEnvironment.get("cluster"));
		}
		return environment;
	}


	/**
	 * Serializes the whole request, attributes tree included, with a fresh default ObjectMapper.
	 */
	public String getRestoreRequestJsonString(RecoveryRequest request) throws JsonProcessingException {
		ObjectMapper mapper = new ObjectMapper();
		return mapper.writeValueAsString(request);
	}
}
