package com.cyvira.recovery.domain.nutanix;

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

/*
 * Class provides methods to build an Nutanix Full VM recovery request body.
 */
public class NutanixFullVmRecoveryRequestBuilder {

	/**
	 * Builds restore request with provided backup id.
	 * 
	 * @param String backupId
	 * @return RecoveryRequest
	 * @throws IOException
	 */
	public RecoveryRequest buildNutanixRecoveryRequestWithBackupId(String backupId) throws IOException {
		return buildNutanixRecoveryRequestWithBackupId(backupId, null, null, null, null);
	}

	/**
	 * Builds restore request with provided backup id.
	 * 
	 * @param String backupId
	 * @param int    recoveryPoint in case recovery has to be done of particular
	 *               copy
	 * @return RecoveryRequest
	 * @throws IOException
	 */
	public RecoveryRequest buildNutanixRecoveryRequestWithBackupId(String backupId, int recoveryPoint)
			throws IOException {
		return buildNutanixRecoveryRequestWithBackupId(backupId, null, null, null, null, recoveryPoint);
	}

	/**
	 * Builds restore request with provided backup id.
	 * 
	 * @param String                backupId
	 * @param String                vmName
	 * @param List <SourceDestinat> vmDisks
	 * @param Map                   vmEnvironment
	 * @param Map                   vmOptions
	 * @return RecoveryRequest
	 * @throws IOException
	 */
	public RecoveryRequest buildNutanixRecoveryRequestWithBackupId(String backupId, String vmName,
			List<SourceDestination> vmDisks, Map<String, String> vmEnvironment, Map<String, String> vmOptions)
			throws IOException {
		// Copy number 0 is passed when no particular copy is asked for; the two-argument overload
		// passes its own value with every other field null.
		return buildNutanixRecoveryRequestWithBackupId(backupId, vmName, vmDisks, vmEnvironment, vmOptions, 0);
	}

	/**
	 * Builds restore request with provided backup id.
	 * 
	 * @param String                backupId
	 * @param String                vmName
	 * @param List <SourceDestinat> vmDisks
	 * @param Map                   vmEnvironment
	 * @param Map                   vmOptions
	 * @param int                   recoveryPoint in case recovery has to be done
	 *                              of particular copy
	 * @return RecoveryRequest
	 * @throws IOException
	 */
	public RecoveryRequest buildNutanixRecoveryRequestWithBackupId(String backupId, String vmName,
			List<SourceDestination> vmDisks, Map<String, String> vmEnvironment, Map<String, String> vmOptions,
			int recoveryPoint) throws IOException {
		// Each overload builds a fresh mapper, so no mapper state is shared between calls or
		// threads. Only backupId and copy number go into the recovery point here; the client
		// variant sets the client instead.
		ObjectMapper objectMapper = new ObjectMapper();
		RecoveryRequest recoveryRequestBody = new RecoveryRequest();
		RecoveryPoint vmRecoveryPoint = new RecoveryPoint();
		FullVmRecoveryRequestAttributes fullVmRecoveryRequestAttributes = new FullVmRecoveryRequestAttributes();
		vmRecoveryPoint.setBackupId(backupId);
		vmRecoveryPoint.setCopyNumber(recoveryPoint);
		fullVmRecoveryRequestAttributes.setRecoveryPoint(vmRecoveryPoint);
		fullVmRecoveryRequestAttributes.setRecoveryObject(getRecoveryObject(vmName, vmDisks, vmEnvironment));
		fullVmRecoveryRequestAttributes.setRecoveryOptions(getRecoveryOptions(vmOptions));
		recoveryRequestBody.setAttributes(objectMapper.convertValue(fullVmRecoveryRequestAttributes, JsonNode.class));
		return recoveryRequestBody;
	}

	/**
	 * Options are built only when a map is given; any key absent from the map keeps the default
	 * set by the NutanixFullVmRecoveryOptions constructor.
	 */
	private JsonNode getRecoveryOptions(Map<String, String> vmOptions) throws IOException {
		NutanixFullVmRecoveryOptions recoveryOptions = null;
		ObjectMapper objectMapper = new ObjectMapper();
		if (vmOptions != null) {
			recoveryOptions = new NutanixFullVmRecoveryOptions();
			setRecoveryOptions(recoveryOptions, vmOptions);
		}
		// With a null vmOptions the options stay null and serialize as the JSON literal null, so
		// the recoveryOptions node is a null node rather than an object of defaults.
		return objectMapper.readTree(objectMapper.writeValueAsString(recoveryOptions));
	}

	private JsonNode getRecoveryObject(String vmName, List<SourceDestination> vmDisks,
			Map<String, String> vmEnvironment) throws IOException {
		NutanixFullVmRecoveryObject recoveryObject = null;
		ObjectMapper objectMapper = new ObjectMapper();
		if (vmName != null) {
			recoveryObject = new NutanixFullVmRecoveryObject();
			recoveryObject.setVmDisplayName(vmName);
		}
		if (vmDisks != null) {
			if (recoveryObject == null)
				recoveryObject = new NutanixFullVmRecoveryObject();
			recoveryObject.setVmDisks(vmDisks);
		}
		if (vmEnvironment != null) {
			if (recoveryObject == null)
				recoveryObject = new NutanixFullVmRecoveryObject();
			recoveryObject.setVmEnvironment(getVmEnvironmentObject(vmEnvironment));
		}
		// If vmName, vmDisks and vmEnvironment are all null, no object is created and the result
		// is a JSON null node. Any one non-null argument creates the object, and the others stay
		// unset and are left out by NON_NULL.
		return objectMapper.readTree(objectMapper.writeValueAsString(recoveryObject));
	}

	/**
	 * Builds restore request with provided client name.
	 * 
	 * @param String client name
	 * @return RecoveryRequest
	 * @throws IOException
	 */
	public RecoveryRequest buildNutanixRecoveryRequestWithClient(String clientName) throws IOException {
		return buildNutanixRecoveryRequestWithClient(clientName, null, null, null, null);
	}

	/**
	 * Builds restore request with provided client name.
	 * 
	 * @param String client name
	 * @param String vmName
	 * @param List vmDisks
	 * @param Map vmEnvironment
	 * @param Map vmOptions
	 * @return RecoveryRequest
	 * @throws IOException
	 */
	public RecoveryRequest buildNutanixRecoveryRequestWithClient(String clientName, String vmName,
			List<SourceDestination> vmDisks, Map<String, String> vmEnvironment, Map<String, String> vmOptions)
			throws IOException {
		// No copy number is set on this path, so the recovery point carries whatever RecoveryPoint
		// defaults to.
		ObjectMapper objectMapper = new ObjectMapper();
		RecoveryRequest recoveryRequestBody = new RecoveryRequest();
		RecoveryPoint vmRecoveryPoint = new RecoveryPoint();
		FullVmRecoveryRequestAttributes fullVmRecoveryRequestAttributes = new FullVmRecoveryRequestAttributes();
		vmRecoveryPoint.setClient(clientName);
		fullVmRecoveryRequestAttributes.setRecoveryPoint(vmRecoveryPoint);
		fullVmRecoveryRequestAttributes.setRecoveryObject(getRecoveryObject(vmName, vmDisks, vmEnvironment));
		fullVmRecoveryRequestAttributes.setRecoveryOptions(getRecoveryOptions(vmOptions));
		recoveryRequestBody.setAttributes(objectMapper.convertValue(fullVmRecoveryRequestAttributes, JsonNode.class));
		return recoveryRequestBody;
	}

	/**
	 * Boolean.valueOf yields true only for "true" in any case; any other non-null text, such as
	 * "yes" or "1", sets the option to false rather than leaving the default.
	 */
	private void setRecoveryOptions(NutanixFullVmRecoveryOptions recoveryOptions, Map<String, String> vmOptions) {
		if (vmOptions.get("overwriteExistingVm") != null) {
			recoveryOptions.setOverwrite(Boolean.valueOf(vmOptions.get("overwriteExistingVm")));
		}
		if (vmOptions.get("powerOn") != null) {
			recoveryOptions.setPowerOn(Boolean.valueOf(vmOptions.get("powerOn")));
		}
		if (vmOptions.get("removeNetworkInterfaces") != null) {
			recoveryOptions.setRemoveNetworkInterfaces(Boolean.valueOf(vmOptions.get("removeNetworkInterfaces")));
		}
		if (vmOptions.get("retainNicMacAddress") != null) {
			recoveryOptions.setRetainNicMacAddress(Boolean.valueOf(vmOptions.get("retainNicMacAddress")));
		}
		if (vmOptions.get("retainVmGuid") != null) {
			recoveryOptions.setRetainVmGuid(Boolean.valueOf(vmOptions.get("retainVmGuid")));
		}
		// recoveryHost is copied as given, without parsing, and only when the key is present.
		if (vmOptions.get("recoveryHost") != null) {
			recoveryOptions.setRecoveryHost(vmOptions.get("recoveryHost"));
		}
	}

	/**
	 * Only the "ahvCluster" key is read; other keys in the map are ignored. A key mapped to null
	 * still sets a null cluster, which NON_NULL output then drops.
	 */
	private NutanixVmEnvironment getVmEnvironmentObject(Map<String, String> vmEnvironment) {
		NutanixVmEnvironment vmEnvironmentObject = new NutanixVmEnvironment();
		if (vmEnvironment.containsKey("ahvCluster")) {
			vmEnvironmentObject.setAhvCluster(vmEnvironment.get("ahvCluster"));
		}
		return vmEnvironmentObject;
	}

	/**
	 * Serializes the whole request with a default mapper; the attributes are already a JsonNode,
	 * so they are written as built.
	 */
	public String getRestoreRequestJsonString(RecoveryRequest restoreRequestBody) throws JsonProcessingException {
		ObjectMapper objectMapper = new ObjectMapper();
		return objectMapper.writeValueAsString(restoreRequestBody);
	}
}
