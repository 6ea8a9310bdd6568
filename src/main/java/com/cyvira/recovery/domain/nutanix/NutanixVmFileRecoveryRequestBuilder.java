/*
 * Assembles a RecoveryRequest for restoring chosen files from a Nutanix VM backup, with the
 * recovery point identified either by backup ID or by client name. Each build method fills a
 * RecoveryPoint, creates a VmFileRecoveryObject only once some file-level input is present, and
 * maps the string option map onto a VmFileRecoveryOptions. Both are then turned into JSON trees on
 * a VmFileRecoveryRequestAttributes, which becomes the request's attributes node.
 * getRestoreRequestJsonString turns a built request into JSON text. No state is kept between
 * calls, and each method makes its own ObjectMapper.
 */
package com.cyvira.recovery.domain.nutanix;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.recovery.domain.RecoveryPoint;
import com.cyvira.recovery.domain.RecoveryRequest;
import com.cyvira.recovery.domain.SourceDestination;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Builds CyviRa recovery request bodies for restoring individual files from a Nutanix VM
 * backup, keyed either by backup ID or by client name.
 */
public class NutanixVmFileRecoveryRequestBuilder {

	/**
	 * Keys the recovery point by backup ID. Null string, list and map arguments are skipped rather
	 * than written as empty values.
	 */
	public RecoveryRequest buildVmFileRequestWithBackupId(String backupId, String alternateLocationDirectory,
			Boolean flattenDirectoryStructure, String appendString, List<SourceDestination> vmFiles, List<String> vmRecoveryDestinationOptions, Map<String,String> recoveryOptions,String recoveryRequestType)
			throws IOException {

		ObjectMapper mapper = new ObjectMapper();

		RecoveryRequest recoveryRequestBody = new RecoveryRequest();
		
		
		// When the type is null the request keeps whatever type RecoveryRequest starts with.
		if(recoveryRequestType!=null) {
			recoveryRequestBody.setType(recoveryRequestType);
		}
		
		
		VmFileRecoveryObject recoveryObject = null;
		
		VmFileRecoveryOptions vmRecoveryOptions =null;

		RecoveryPoint recoveryPoint = new RecoveryPoint();

		VmFileRecoveryRequestAttributes recoveryRequestAttributes = new VmFileRecoveryRequestAttributes();

		recoveryPoint.setBackupId(backupId);

		recoveryRequestAttributes.setRecoveryPoint(recoveryPoint);

		// The recovery object is created by the first input that is present. It stays null only
		// when the directory, append string, file list and destination options are all null and
		// flattening is false.
		if (alternateLocationDirectory != null) {
			recoveryObject = new VmFileRecoveryObject();
			recoveryObject.setAlternateLocationDirectory(alternateLocationDirectory);
		}

		if (appendString != null) {
			if (recoveryObject == null) {
				recoveryObject = new VmFileRecoveryObject();
			}
			recoveryObject.setAppendString(appendString);
		}

		// Only true is written here. False leaves the class default, which is also false, so the
		// field still appears in the JSON once the object exists.
		if (flattenDirectoryStructure) {
			if (recoveryObject == null) {
				recoveryObject = new VmFileRecoveryObject();
			}
			recoveryObject.setFlattenDirectoryStructure(flattenDirectoryStructure);
		}

		if (vmFiles != null) {
			if (recoveryObject == null) {
				recoveryObject = new VmFileRecoveryObject();
			}
			recoveryObject.setVmFiles(vmFiles);
		}

		if (vmRecoveryDestinationOptions != null) {
			if (recoveryObject == null) {
				recoveryObject = new VmFileRecoveryObject();
			}
			recoveryObject.setVmRecoveryDestination(getVmRecoveryDestinationObject(vmRecoveryDestinationOptions));
		}
		
		// The options object is built only from a non-null map. An empty map still yields an
		// object with all four flags false.
		if(recoveryOptions!=null) {
			vmRecoveryOptions = new VmFileRecoveryOptions();
			setRecoveryOptions(vmRecoveryOptions,recoveryOptions);
		}


		// The write-then-read round trip applies the nested classes' own Jackson annotations
		// (NON_NULL, property order) before storing the result as a tree. For example, with only
		// vmFiles given, the object tree holds vmFiles, priority -1 and flattenDirectoryStructure
		// false.
		recoveryRequestAttributes.setRecoveryOptions(mapper.readTree(mapper.writeValueAsString(vmRecoveryOptions)));
		recoveryRequestAttributes.setRecoveryObject(mapper.readTree(mapper.writeValueAsString(recoveryObject)));

		// The attributes object, holding the point plus both trees, is converted whole into a
		// JsonNode for the request.
		recoveryRequestBody.setAttributes(mapper.convertValue(recoveryRequestAttributes, JsonNode.class));

		return recoveryRequestBody;
	}

	/**
	 * Performs the same steps as the backup-ID variant, except that the recovery point carries the
	 * client name.
	 */
	public RecoveryRequest buildVmFileRequestWithClient(String clientName,String alternateLocationDirectory,Boolean flattenDirectoryStructure, String appendString, List<SourceDestination> vmFiles,List<String> vmRecoveryDestinationOptions,Map<String,String> recoveryOptions,String recoveryRequestType) throws IOException {
		
		ObjectMapper mapper = new ObjectMapper();

		RecoveryRequest recoveryRequestBody = new RecoveryRequest();
		
		
		if(recoveryRequestType!=null) {
			recoveryRequestBody.setType(recoveryRequestType);
		}
		
		
		VmFileRecoveryObject recoveryObject = null;

		VmFileRecoveryOptions vmRecoveryOptions =null;
		
		RecoveryPoint recoveryPoint = new RecoveryPoint();

		VmFileRecoveryRequestAttributes recoveryRequestAttributes = new VmFileRecoveryRequestAttributes();

		recoveryPoint.setClient(clientName);

		recoveryRequestAttributes.setRecoveryPoint(recoveryPoint);

		if (alternateLocationDirectory != null) {
			recoveryObject = new VmFileRecoveryObject();
			recoveryObject.setAlternateLocationDirectory(alternateLocationDirectory);
		}

		if (appendString != null) {
			if (recoveryObject == null) {
				recoveryObject = new VmFileRecoveryObject();
			}
			recoveryObject.setAppendString(appendString);
		}

		if (flattenDirectoryStructure) {
			if (recoveryObject == null) {
				recoveryObject = new VmFileRecoveryObject();
			}
			recoveryObject.setFlattenDirectoryStructure(flattenDirectoryStructure);
		}

		if (vmFiles != null) {
			if (recoveryObject == null) {
				recoveryObject = new VmFileRecoveryObject();
			}
			recoveryObject.setVmFiles(vmFiles);
		}

		if (vmRecoveryDestinationOptions != null) {
			if (recoveryObject == null) {
				recoveryObject = new VmFileRecoveryObject();
			}
			recoveryObject.setVmRecoveryDestination(getVmRecoveryDestinationObject(vmRecoveryDestinationOptions));
		}
		
		if(recoveryOptions!=null) {
			vmRecoveryOptions = new VmFileRecoveryOptions();
			setRecoveryOptions(vmRecoveryOptions,recoveryOptions);
		}

		recoveryRequestAttributes.setRecoveryOptions(mapper.readTree(mapper.writeValueAsString(vmRecoveryOptions)));
		recoveryRequestAttributes.setRecoveryObject(mapper.readTree(mapper.writeValueAsString(recoveryObject)));

		recoveryRequestBody.setAttributes(mapper.convertValue(recoveryRequestAttributes, JsonNode.class));

		return recoveryRequestBody;
	}

	/**
	 * Boolean.valueOf returns true only for the text "true" in any letter case, so "TRUE" gives
	 * true while "yes" or "1" gives false. Keys missing from the map keep the default false.
	 */
	private void setRecoveryOptions(VmFileRecoveryOptions vmRecoveryOptions, Map<String, String> recoveryOptions) {
		if(recoveryOptions.get("overwriteExistingFiles")!=null)
			vmRecoveryOptions.setOverwriteExistingFiles(Boolean.valueOf(recoveryOptions.get("overwriteExistingFiles")));
		if(recoveryOptions.get("restrictMountPoints")!=null)
			vmRecoveryOptions.setRestrictMountPoints(Boolean.valueOf(recoveryOptions.get("restrictMountPoints")));
		if(recoveryOptions.get("renameHardLinks")!=null)
			vmRecoveryOptions.setRenameHardLinks(Boolean.valueOf(recoveryOptions.get("renameHardLinks")));
		if(recoveryOptions.get("renameSoftLinks")!=null)
			vmRecoveryOptions.setRenameSoftLinks(Boolean.valueOf(recoveryOptions.get("renameSoftLinks")));
	}

	/**
	 * Parses options of the form "key!value" into a destination object.
	 */
	private VmRecoveryDestination getVmRecoveryDestinationObject(List<String> vmRecoveryDestinationOptions) {
		VmRecoveryDestination vmRecoveryDestination = new VmRecoveryDestination();

		for (String vmRecoveryDestinationOption : vmRecoveryDestinationOptions) {

			// Each option is trimmed and split on "!" into a key and a value. For example, "
			// tagetHost!host1 " gives the key "tagetHost" and the value "host1". With "a!b!c",
			// only "b" is used as the value.
			String[] splitArray = vmRecoveryDestinationOption.trim().split("!");

			String key = splitArray[0];
			String value = splitArray[1];

			// Keys other than the one case are ignored. If several entries carry that key, the
			// last one wins.
			switch (key) {
			case "tagetHost":
				vmRecoveryDestination.setTargetHost(value);
				break;
			}
		}
		return vmRecoveryDestination;
	}

	/**
	 * Serializes the whole request, including the attributes tree built above, with a default
	 * mapper.
	 */
	public String getRestoreRequestJsonString(RecoveryRequest recoveryRequest) throws JsonProcessingException {

		ObjectMapper mapper = new ObjectMapper();

		return mapper.writeValueAsString(recoveryRequest);
	}



}
