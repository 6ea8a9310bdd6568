/*
 * Assembles a preRecoveryCheckRequest RecoveryRequest from a VM name, a disk list, an environment
 * map and an option map, and can render the finished request as a JSON string. Every input is
 * optional. The recovery object is created by whichever of the first three inputs is non-null, and
 * options exist only when the option map is non-null. Both are converted to Jackson trees and
 * placed in the request attributes, and the attributes are then converted to a tree for the
 * request body.
 */
package com.cyvira.recovery.domain.vmware;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.recovery.domain.FullVmPreRecoveryCheckRequestAttributes;
import com.cyvira.recovery.domain.RecoveryRequest;
import com.cyvira.recovery.domain.VmDisk;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class FullVmPreRecoveryCheckRequestBuilder {
	
	public RecoveryRequest buildVmwarePreRecoveryRequest(String vmName,List<VmDisk> vmDisks,Map<String,String> additionalProperties,Map<String,String> vmOptions) throws IOException  {
		ObjectMapper mapper=new ObjectMapper();
		RecoveryRequest recoveryRequestBody = new RecoveryRequest();
		recoveryRequestBody.setType("preRecoveryCheckRequest");
		// These stay null unless some input needs them; a null is written as the JSON literal null
		// and read back into the attributes.
		FullVmPreRecoveryCheckObject recoveryObject=null;
        FullVmPreRecoveryCheckOptions fullVmRecoveryOptions=null;
        FullVmPreRecoveryCheckRequestAttributes fullVmPreRecoveryCheckRequestAttributes= new FullVmPreRecoveryCheckRequestAttributes();
        
         if(vmName!=null) {
           	recoveryObject=new FullVmPreRecoveryCheckObject();
           	recoveryObject.setVmDisplayName(vmName);
           }
          // The object is created here if vmName was null, so disks alone still yield an object
          // with no display name.
          if(vmDisks!=null) {
          	if(recoveryObject==null) {
          		recoveryObject=new FullVmPreRecoveryCheckObject();
          	}
          	recoveryObject.setVmDisks(vmDisks);
          }
          if(additionalProperties!=null) {
          	if(recoveryObject==null) {
          		recoveryObject=new FullVmPreRecoveryCheckObject();
          	}
          	recoveryObject.setVmEnvironment(getVmEnvironmentObject(additionalProperties));
          }
          if(vmOptions!=null) {
        	  fullVmRecoveryOptions=new FullVmPreRecoveryCheckOptions();
        	  setPreRecoveryCheckOptions(fullVmRecoveryOptions,vmOptions);
        	  
          }
          // Writing to a string and reading it back gives a tree that applies the classes' Jackson
          // annotations, such as leaving out null fields.
          fullVmPreRecoveryCheckRequestAttributes.setRecoveryOptions(mapper.readTree(mapper.writeValueAsString(fullVmRecoveryOptions)));
          fullVmPreRecoveryCheckRequestAttributes.setRecoveryObject(mapper.readTree(mapper.writeValueAsString(recoveryObject)));
       
          recoveryRequestBody.setAttributes(mapper.convertValue(fullVmPreRecoveryCheckRequestAttributes, JsonNode.class));
        
		return recoveryRequestBody;
		
		
	}

	/**
	 * Only keys mapped to a non-null value override the defaults set in the options constructor.
	 * overwriteExistingVm goes through Boolean.valueOf, so "TRUE" gives true while "yes" gives
	 * false.
	 */
	private void setPreRecoveryCheckOptions(FullVmPreRecoveryCheckOptions fullVmRecoveryOptions ,Map<String,String> additionalProperties) {
		
		if(additionalProperties.get("transportMode")!=null) {
			fullVmRecoveryOptions.setTransportMode(additionalProperties.get("transportMode"));
		  }
		  if(additionalProperties.get("overwriteExistingVm")!=null) {
			  fullVmRecoveryOptions.setOverwrite(Boolean.valueOf(additionalProperties.get("overwriteExistingVm")));
		  }
		  if(additionalProperties.get("recoveryHost")!=null) {
			  fullVmRecoveryOptions.setRecoveryHost(additionalProperties.get("recoveryHost"));
		  }
	}

	/**
	 * Copies each known key present in the map onto a new VmEnvironment and ignores unknown keys;
	 * an empty map still yields a VmEnvironment, with none of its setters called.
	 */
	private VmEnvironment getVmEnvironmentObject(Map<String, String> additionalProperties) {
		VmEnvironment vmEnvironment=new VmEnvironment();
		if(additionalProperties.containsKey("esxiServer")) {
			vmEnvironment.setEsxiServer(additionalProperties.get("esxiServer"));
		}
		if(additionalProperties.containsKey("resourcePoolOrVapp")) {
			vmEnvironment.setResourcePoolOrVapp(additionalProperties.get("resourcePoolOrVapp"));
		}
		
		if(additionalProperties.containsKey("vmxDatastore")) {
			vmEnvironment.setVmxDatastore(additionalProperties.get("vmxDatastore"));
		}
		if(additionalProperties.containsKey("datacenter")) {
			vmEnvironment.setDatacenter(additionalProperties.get("datacenter"));
		}
		if(additionalProperties.containsKey("vmFolder")) {
			vmEnvironment.setVmFolder(additionalProperties.get("vmFolder"));
		}
		if(additionalProperties.containsKey("network")) {
			vmEnvironment.setNetwork(additionalProperties.get("network"));
		}
		
		if(additionalProperties.containsKey("vCenter")) {
			vmEnvironment.setvCenter(additionalProperties.get("vCenter"));
		}
		return vmEnvironment;
	}

	/**
	 * Uses a fresh default ObjectMapper, so only the annotations on the request classes shape the
	 * output.
	 */
	public String getPreRecoveryCheckRequestJsonString(RecoveryRequest recoveryRequest) throws JsonProcessingException{
		ObjectMapper mapper=new ObjectMapper();
		return mapper.writeValueAsString(recoveryRequest);
		
	}
}
