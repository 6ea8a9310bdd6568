/*
 * Builds the JSON body for a VM file pre-recovery check request. String map entries are copied
 * onto a VmFilePreRecoveryCheckOptions bean, and the bean goes through Jackson into a JSON tree
 * that becomes the attributes' recoveryOptions. The attributes are then converted to a JsonNode
 * and placed on a RecoveryRequest. A separate method writes the finished request as a JSON string.
 */
package com.cyvira.recovery.domain.vmware;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.recovery.domain.RecoveryRequest;

import java.io.IOException;
import java.util.Map;

public class VmFilePreRecoveryCheckRequestBuilder {

	/**
	 * When options is null the bean stays null. writeValueAsString(null) then gives "null", and
	 * readTree turns that into a JSON null node rather than an options object.
	 */
	public RecoveryRequest buildVmFilePreRecoveryRequest(Map<String, String> options) throws IOException {
		ObjectMapper mapper = new ObjectMapper();
		RecoveryRequest recoveryRequestBody = new RecoveryRequest();
		VmFilePreRecoveryCheckOptions preRecoveryOptions = null;

		VmFilePreRecoveryCheckRequestAttributes preRecoveryCheckRequestAttributes = new VmFilePreRecoveryCheckRequestAttributes();

		if (options != null) {
			preRecoveryOptions = new VmFilePreRecoveryCheckOptions();
			setPreRecoveryCheckOptions(preRecoveryOptions, options);
		}

		// Going through a string applies the bean's NON_NULL rule, so absent fields are left out
		// of the tree instead of being stored as nulls.
		preRecoveryCheckRequestAttributes
				.setRecoveryOptions(mapper.readTree(mapper.writeValueAsString(preRecoveryOptions)));

		recoveryRequestBody
				.setAttributes(mapper.convertValue(preRecoveryCheckRequestAttributes, JsonNode.class));

		return recoveryRequestBody;
	}

	/**
	 * Copies only keys whose map value is non-null. Missing keys keep the bean defaults: null
	 * strings, 0 for sizeKB and false for restrictedRestoreMode.
	 */
	private void setPreRecoveryCheckOptions(VmFilePreRecoveryCheckOptions recoveryCheckOptions,
			Map<String, String> options) {

		if(options.get("recoveryHost")!= null) {
			recoveryCheckOptions.setRecoveryHost(options.get("recoveryHost"));
		}
		
		if(options.get("vCenter")!= null) {
			recoveryCheckOptions.setvCenter(options.get("vCenter"));
		}

		if(options.get("esxiServer")!= null) {
			recoveryCheckOptions.setEsxiServer(options.get("esxiServer"));
		}
		
		if(options.get("instanceUuid")!= null) {
			recoveryCheckOptions.setInstanceUuid(options.get("instanceUuid"));
		}
		
		if(options.get("datastore")!= null) {
			recoveryCheckOptions.setDatastore(options.get("datastore"));
		}
		
		if(options.get("vmUsername")!= null) {
			recoveryCheckOptions.setVmUsername(options.get("vmUsername"));
		}
		
		if(options.get("vmPassword")!= null) {
			recoveryCheckOptions.setVmPassword(options.get("vmPassword"));
		}
		
		if(options.get("stagingLocation")!= null) {
			recoveryCheckOptions.setStagingLocation(options.get("stagingLocation"));
		}
		
		// A value that is not a plain integer, such as "10KB", throws NumberFormatException and
		// stops the whole build.
		if(options.get("sizeKB")!= null) {
			recoveryCheckOptions.setSizeKB(Long.parseLong(options.get("sizeKB")));
		}

		// Boolean.valueOf ignores case, so "TRUE" gives true, while any other text, such as "yes",
		// gives false.
		if(options.get("restrictedRestoreMode")!= null) {
			recoveryCheckOptions.setRestrictedRestoreMode(Boolean.valueOf(options.get("restrictedRestoreMode")));
		}
	}

	/**
	 * Uses a new default mapper on each call to write the whole request, including the attributes
	 * node built above.
	 */
	public String getPreRecoveryCheckRequestJsonString(RecoveryRequest request) throws JsonProcessingException {
		return new ObjectMapper().writeValueAsString(request);
	}
}
