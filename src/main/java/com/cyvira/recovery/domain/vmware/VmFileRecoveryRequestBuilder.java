/*
 * Builds the JSON body for a VM file recovery request. The two public entry points differ only in
 * the recovery point field they fill: backupId or client. Each one sets the optional type, then
 * creates the recovery object the first time any object-related argument is present. It turns the
 * file-option map into a flags bean and parses "key!value" destination strings. Each bean is
 * written to JSON and read back as a tree, and the attributes are then converted to a JsonNode on
 * the RecoveryRequest.
 */
package com.cyvira.recovery.domain.vmware;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.recovery.domain.RecoveryPoint;
import com.cyvira.recovery.domain.RecoveryRequest;
import com.cyvira.recovery.domain.SourceDestination;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class VmFileRecoveryRequestBuilder {

	/**
	 * The RecoveryPoint carries only backupId. If every object-related argument is null (and
	 * flatten is false), recoveryObject stays null and ends up as a JSON null node.
	 */
	public RecoveryRequest buildVmFileRequestWithBackupId(String backupId, String alternateLocationDirectory,
			Boolean flattenDirectoryStructure, String appendString, List<SourceDestination> vmFiles,
			List<String> destinationOptions, Map<String, String> fileOptions, String recoveryRequestType)
			throws IOException {
		ObjectMapper mapper = new ObjectMapper();
		RecoveryRequest recoveryRequestBody = new RecoveryRequest();
		// The type is set only when it is given, so a null argument leaves the request's own type
		// untouched.
		if(recoveryRequestType != null)
			recoveryRequestBody.setType(recoveryRequestType);

		VmFileRecoveryObject recoveryObject = null;
		VmFileRecoveryOptions recoveryOptions = null;

		RecoveryPoint recoveryPoint = new RecoveryPoint();
		VmFileRecoveryRequestAttributes recoveryRequestAttributes = new VmFileRecoveryRequestAttributes();

		recoveryPoint.setBackupId(backupId);
		recoveryRequestAttributes.setRecoveryPoint(recoveryPoint);

		// Each block creates the object only when it is still null, so the first argument present
		// creates it and later ones add to the same instance.
		if (alternateLocationDirectory != null) {
			recoveryObject = new VmFileRecoveryObject();
			recoveryObject.setAlternateLocationDirectory(alternateLocationDirectory);
		}

		if (appendString != null) {
			if(recoveryObject == null) recoveryObject = new VmFileRecoveryObject();
			recoveryObject.setAppendString(appendString);
		}

		// Auto-unboxing means a null flattenDirectoryStructure throws NullPointerException here.
		// False adds nothing, and the object's own false default applies.
		if (flattenDirectoryStructure) {
			if(recoveryObject == null) recoveryObject = new VmFileRecoveryObject();
			recoveryObject.setFlattenDirectoryStructure(flattenDirectoryStructure);
		}

		if (vmFiles != null) {
			if(recoveryObject == null) recoveryObject = new VmFileRecoveryObject();
			recoveryObject.setVmFiles(vmFiles);
		}

		// Each "key!value" string is parsed into a VmRecoveryDestination; see
		// getVmRecoveryDestinationObject for the parsing rules.
		if (destinationOptions != null) {
			if(recoveryObject == null) recoveryObject = new VmFileRecoveryObject();
			recoveryObject.setVmRecoveryDestination(getVmRecoveryDestinationObject(destinationOptions));
		}

		if (fileOptions != null) {
			recoveryOptions = new VmFileRecoveryOptions();
			setRecoveryOptions(recoveryOptions, fileOptions);
		}

		// Going through a string applies each bean's NON_NULL rule. A null bean becomes a JSON
		// null node.
		recoveryRequestAttributes.setRecoveryOptions(mapper.readTree(mapper.writeValueAsString(recoveryOptions)));
		recoveryRequestAttributes.setRecoveryObject(mapper.readTree(mapper.writeValueAsString(recoveryObject)));

		recoveryRequestBody
				.setAttributes(mapper.convertValue(recoveryRequestAttributes, JsonNode.class));

		return recoveryRequestBody;
	}

	/**
	 * Same steps as buildVmFileRequestWithBackupId, except the RecoveryPoint carries only the
	 * client.
	 */
	public RecoveryRequest buildVmFileRequestWithClient(String client, String alternateLocationDirectory,
			Boolean flattenDirectoryStructure, String appendString, List<SourceDestination> vmFiles,
			List<String> destinationOptions, Map<String, String> fileOptions, String recoveryRequestType)
			throws IOException {
		ObjectMapper mapper = new ObjectMapper();
		RecoveryRequest recoveryRequestBody = new RecoveryRequest();
		if(recoveryRequestType != null)
			recoveryRequestBody.setType(recoveryRequestType);
		
		VmFileRecoveryObject recoveryObject = null;
		VmFileRecoveryOptions recoveryOptions = null;

		RecoveryPoint recoveryPoint = new RecoveryPoint();
		VmFileRecoveryRequestAttributes recoveryRequestAttributes = new VmFileRecoveryRequestAttributes();

		recoveryPoint.setClient(client);
		recoveryRequestAttributes.setRecoveryPoint(recoveryPoint);

		if (alternateLocationDirectory != null) {
			recoveryObject = new VmFileRecoveryObject();
			recoveryObject.setAlternateLocationDirectory(alternateLocationDirectory);
		}

		if (appendString != null) {
			if(recoveryObject == null) recoveryObject = new VmFileRecoveryObject();
			recoveryObject.setAppendString(appendString);
		}

		// Same unboxing rule as the backupId variant: a null flag throws and false adds nothing.
		if (flattenDirectoryStructure) {
			if(recoveryObject == null) recoveryObject = new VmFileRecoveryObject();
			recoveryObject.setFlattenDirectoryStructure(flattenDirectoryStructure);
		}

		if (vmFiles != null) {
			if(recoveryObject == null) recoveryObject = new VmFileRecoveryObject();
			recoveryObject.setVmFiles(vmFiles);
		}

		if (destinationOptions != null) {
			if(recoveryObject == null) recoveryObject = new VmFileRecoveryObject();
			recoveryObject.setVmRecoveryDestination(getVmRecoveryDestinationObject(destinationOptions));
		}

		if (fileOptions != null) {
			recoveryOptions = new VmFileRecoveryOptions();
			setRecoveryOptions(recoveryOptions, fileOptions);
		}

		recoveryRequestAttributes.setRecoveryOptions(mapper.readTree(mapper.writeValueAsString(recoveryOptions)));
		recoveryRequestAttributes.setRecoveryObject(mapper.readTree(mapper.writeValueAsString(recoveryObject)));

		recoveryRequestBody
				.setAttributes(mapper.convertValue(recoveryRequestAttributes, JsonNode.class));

		return recoveryRequestBody;
	}

	/**
	 * Only keys present with non-null values override the false defaults. Boolean.valueOf ignores
	 * case, so "True" gives true, while "1" or "yes" give false.
	 */
	private void setRecoveryOptions(VmFileRecoveryOptions recoveryOptions, Map<String, String> fileOptions) {

		if(fileOptions.get("restrictedRestoreMode")!= null) {
			recoveryOptions.setRestrictedRestoreMode(Boolean.valueOf(fileOptions.get("restrictedRestoreMode")));
		}

		if(fileOptions.get("overwriteExistingFiles")!= null) {
			recoveryOptions.setOverwriteExistingFiles(Boolean.valueOf(fileOptions.get("overwriteExistingFiles")));
		}

		if(fileOptions.get("restrictMountPoints")!= null) {
			recoveryOptions.setRestrictMountPoints(Boolean.valueOf(fileOptions.get("restrictMountPoints")));
		}

		if(fileOptions.get("renameHardLinks")!= null) {
			recoveryOptions.setRenameHardLinks(Boolean.valueOf(fileOptions.get("renameHardLinks")));
		}

		if(fileOptions.get("renameSoftLinks")!= null) {
			recoveryOptions.setRenameSoftLinks(Boolean.valueOf(fileOptions.get("renameSoftLinks")));
		}
	}

	/**
	 * Trims each entry and splits it on "!". For example, " datastore!ds01 " gives key datastore
	 * and value ds01. An entry with no "!", or one ending in "!" such as "datastore!", splits into
	 * a single element and throws ArrayIndexOutOfBoundsException. With "vmPassword!a!b" only "a"
	 * is kept as the value.
	 */
	private VmRecoveryDestination getVmRecoveryDestinationObject(List<String> destinationOptions) {
		VmRecoveryDestination destination = new VmRecoveryDestination();
		// Each entry has the form "key!value"
		for (String envVar : destinationOptions) {
			String[] splitArray = envVar.trim().split("!");
			String key = splitArray[0];
			String value = splitArray[1];

			// Unknown keys are ignored without error. A repeated key keeps its last value. The key
			// virtualServer fills the vCenter setter.
			switch (key) {
			case "recoveryHost":
				destination.setRecoveryHost(value);
				break;
			case "virtualServer":
				destination.setvCenter(value);
				break;
			case "esxiServer":
				destination.setEsxiServer(value);
				break;
			case "instanceUuid":
				destination.setInstanceUuid(value);
				break;
			case "datastore":
				destination.setDatastore(value);
				break;
			case "transportMode":
				destination.setTransportMode(value);
				break;
			case "vmUsername":
				destination.setVmUsername(value);
				break;
			case "vmPassword":
				destination.setVmPassword(value);
				break;
			case "stagingLocation":
				destination.setStagingLocation(value);
				break;
			}
		}
		return destination;
	}

	/**
	 * Uses a new default mapper on each call to write the whole request, attributes included.
	 */
	public String getRestoreRequestJsonString(RecoveryRequest request) throws JsonProcessingException {
		return new ObjectMapper().writeValueAsString(request);
	}

}
