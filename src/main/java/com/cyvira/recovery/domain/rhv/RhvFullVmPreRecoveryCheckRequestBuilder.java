/*
 * Builds a pre-recovery check request for a full virtual machine restore and renders it as JSON.
 * buildRhvPreRecoveryRequest turns the VM name, disks and environment map into a
 * RhvFullVmPreRecoveryCheckObject and the options map into RhvFullVmPreRecoveryCheckOptions. It
 * serializes each to a tree and nests both in FullVmPreRecoveryCheckRequestAttributes, which
 * becomes the request's attributes. getPreRecoveryCheckRequestJsonString writes a finished request
 * as a string, and the class holds no state.
 */
package com.cyvira.recovery.domain.rhv;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.recovery.domain.FullVmPreRecoveryCheckRequestAttributes;
import com.cyvira.recovery.domain.RecoveryRequest;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class RhvFullVmPreRecoveryCheckRequestBuilder {
	
	public RecoveryRequest buildRhvPreRecoveryRequest(String vmName, List<RhvVmDisk> vmDisks, Map<String, String> vmEnvironment, Map<String, String> vmOptions) throws IOException {

		ObjectMapper mapper = new ObjectMapper();
		RecoveryRequest recoveryRequestBody = new RecoveryRequest();
		
		recoveryRequestBody.setType("preRecoveryCheckRequest");
		
		// If vmName, vmEnvironment and vmDisks are all null, the object stays null and is written
		// as the JSON literal null; the options are written the same way when vmOptions is null.
		RhvFullVmPreRecoveryCheckObject recoveryObject = null;
		RhvFullVmPreRecoveryCheckOptions recoveryOptions = null;
		FullVmPreRecoveryCheckRequestAttributes fullVmPreRecoveryCheckRequestAttributes = new FullVmPreRecoveryCheckRequestAttributes();
			
		if(vmName != null) {
			recoveryObject = new RhvFullVmPreRecoveryCheckObject();
			recoveryObject.setVmDisplayName(vmName);
		}
		
		// Any one of the three inputs is enough to create the object, which is why the null check
		// repeats before each setter.
		if(vmEnvironment != null) {
			if(recoveryObject == null) {
				recoveryObject = new RhvFullVmPreRecoveryCheckObject();
			}
			recoveryObject.setVmEnvironment(getVmEnvironmentObject(vmEnvironment));
		}
		
		if(vmDisks != null) {
			if(recoveryObject == null) {
				recoveryObject = new RhvFullVmPreRecoveryCheckObject();
			}
			recoveryObject.setVmDisks(vmDisks);
		}
		
		if(vmOptions != null) {
			recoveryOptions = new RhvFullVmPreRecoveryCheckOptions();
			setPreRecoveryCheckOptions(recoveryOptions, vmOptions);
		}
				
		// The write-then-read round trip applies the NON_NULL and property-order annotations and
		// yields a plain tree for the attributes.
		fullVmPreRecoveryCheckRequestAttributes.setRecoveryOptions(mapper.readTree(mapper.writeValueAsString(recoveryOptions)));
		fullVmPreRecoveryCheckRequestAttributes.setRecoveryObject(mapper.readTree(mapper.writeValueAsString(recoveryObject)));
		
		recoveryRequestBody.setAttributes(mapper.convertValue(fullVmPreRecoveryCheckRequestAttributes, JsonNode.class));
		
		return recoveryRequestBody;
	}

	/**
	 * Reads only overwriteExistingVm and recoveryHost and ignores other keys; if
	 * overwriteExistingVm is absent, overwrite keeps its false default. Boolean.valueOf gives true
	 * only for "true" in any case, so "TRUE" sets true while "yes" sets false.
	 */
	private void setPreRecoveryCheckOptions(RhvFullVmPreRecoveryCheckOptions fullVmRecoveryOptions,
			Map<String, String> vmOptions) {
		
		if(vmOptions.get("overwriteExistingVm") != null) {
			fullVmRecoveryOptions.setOverwrite(Boolean.valueOf(vmOptions.get("overwriteExistingVm")));
		}
		
		if(vmOptions.get("recoveryHost") != null) {
			fullVmRecoveryOptions.setRecoveryHost(vmOptions.get("recoveryHost"));
		}
	}

	/**
	 * An empty map still yields a non-null environment; a missing key leaves that field null.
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

	public String getPreRecoveryCheckRequestJsonString(RecoveryRequest request) throws JsonProcessingException {
		ObjectMapper mapper = new ObjectMapper();

		return mapper.writeValueAsString(request);
	}
}
