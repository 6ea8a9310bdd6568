/*
 * Builds RecoveryRequest bodies for full VM recovery and can render a request as JSON; the
 * recovery point is chosen either by backup ID and copy number or by client. Both public build
 * methods follow one flow. They set the type if given, fill a RecoveryPoint, create the
 * FullVmRecoveryObject from the name, disks and environment entries, and create options only from
 * a non-null option map. They then convert options and object to Jackson trees inside the
 * attributes, which are in turn converted to a tree for the body. Environment entries arrive as
 * key!value strings, unlike the map used by the pre-recovery check builder.
 */
package com.cyvira.recovery.domain.vmware;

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

public class FullVmRecoveryRequestBuilder {
	
	/**
	 * copyNo is a primitive, so the recovery point always carries a copy number, even 0. When
	 * requestType is null, the body's type setter is never called.
	 */
	public RecoveryRequest buildVmwareRequestWithBackupId(String backupId,String vmName,List<SourceDestination> vmDisks, List<String> additionalProperties, Map<String,String> vmOptions,String requestType,int copyNo) throws IOException  {
		ObjectMapper mapper=new ObjectMapper();
		RecoveryRequest recoveryRequestBody = new RecoveryRequest();
		if(requestType!=null) {
		recoveryRequestBody.setType(requestType);
		}
		FullVmRecoveryObject recoveryObject=null;
        FullVmRecoveryOptions fullVmRecoveryOptions=null;
        RecoveryPoint recoveryPoint= new RecoveryPoint();
        FullVmRecoveryRequestAttributes fullVmRecoveryRequestAttributes= new FullVmRecoveryRequestAttributes();
        recoveryPoint.setBackupId(backupId);
        recoveryPoint.setCopyNumber(copyNo);
        fullVmRecoveryRequestAttributes.setRecoveryPoint(recoveryPoint
        		);
        
         // The first non-null of vmName, vmDisks and additionalProperties creates the object; if
         // all three are null it stays null and is written as the JSON literal null.
         if(vmName!=null) {
           	recoveryObject=new FullVmRecoveryObject();
           	recoveryObject.setVmDisplayName(vmName);
           }
          if(vmDisks!=null) {
          	if(recoveryObject==null) {
          		recoveryObject=new FullVmRecoveryObject();
          	}
          	recoveryObject.setVmDisks(vmDisks);
          }
          if(additionalProperties!=null) {
          	if(recoveryObject==null) {
          		recoveryObject=new FullVmRecoveryObject();
          	}
          	// The environment is built even from an empty list, giving a VmEnvironment with no
          	// setters called.
          	recoveryObject.setVmEnvironment(getVmEnvironmentObject(additionalProperties));
          }
          if(vmOptions!=null) {
        	  fullVmRecoveryOptions=new FullVmRecoveryOptions();
        	  setRecoveryOptions(fullVmRecoveryOptions,vmOptions);
        	  
          }
          // The string round trip turns each object into a tree that reflects its Jackson
          // annotations, so null option fields drop out and powerOn appears as
          // powerOnAfterRecovery.
          fullVmRecoveryRequestAttributes.setRecoveryOptions(mapper.readTree(mapper.writeValueAsString(fullVmRecoveryOptions)));
          fullVmRecoveryRequestAttributes.setRecoveryObject(mapper.readTree(mapper.writeValueAsString(recoveryObject)));
       
          recoveryRequestBody.setAttributes(mapper.convertValue(fullVmRecoveryRequestAttributes, JsonNode.class));
        
		return recoveryRequestBody;
		
		
	}
	
	/**
	 * Same flow as buildVmwareRequestWithBackupId, but the recovery point names a client and sets
	 * no backup ID or copy number.
	 */
	public RecoveryRequest buildVmwareRequestWithClient(String client,String vmName,List<SourceDestination> vmDisks, List<String> additionalProperties, Map<String,String> vmOptions,String requestType) throws IOException  {
		ObjectMapper mapper=new ObjectMapper();
		RecoveryRequest recoveryRequestBody = new RecoveryRequest();
		if(requestType!=null) {
		recoveryRequestBody.setType(requestType);
		}
		FullVmRecoveryObject recoveryObject=null;
        FullVmRecoveryOptions fullVmRecoveryOptions=null;
        RecoveryPoint recoveryPoint= new RecoveryPoint();
        FullVmRecoveryRequestAttributes fullVmRecoveryRequestAttributes= new FullVmRecoveryRequestAttributes();
        recoveryPoint.setClient(client);
        fullVmRecoveryRequestAttributes.setRecoveryPoint(recoveryPoint);
        
         if(vmName!=null) {
           	recoveryObject=new FullVmRecoveryObject();
           	recoveryObject.setVmDisplayName(vmName);
           }
          if(vmDisks!=null) {
          	if(recoveryObject==null) {
          		recoveryObject=new FullVmRecoveryObject();
          	}
          	recoveryObject.setVmDisks(vmDisks);
          }
          if(additionalProperties!=null) {
          	if(recoveryObject==null) {
          		recoveryObject=new FullVmRecoveryObject();
          	}
          	recoveryObject.setVmEnvironment(getVmEnvironmentObject(additionalProperties));
          }
          if(vmOptions!=null) {
        	  fullVmRecoveryOptions=new FullVmRecoveryOptions();
        	  setRecoveryOptions(fullVmRecoveryOptions,vmOptions);
        	  
          }
          fullVmRecoveryRequestAttributes.setRecoveryOptions(mapper.readTree(mapper.writeValueAsString(fullVmRecoveryOptions)));
          fullVmRecoveryRequestAttributes.setRecoveryObject(mapper.readTree(mapper.writeValueAsString(recoveryObject)));
       
          recoveryRequestBody.setAttributes(mapper.convertValue(fullVmRecoveryRequestAttributes, JsonNode.class));
        
		return recoveryRequestBody;
		
		
	}

	/**
	 * Maps caller keys onto option fields, several of them under different names: removeNetwork
	 * sets removeNetworkInterfaces, removeDVD sets removeBackingInformation and
	 * removeTagAssociation sets removeTagAssociations. Keys that are absent or mapped to null keep
	 * the constructor defaults; for example, retainBiosUuid stays true. Boolean values use
	 * Boolean.valueOf, which yields true only for "true" in any letter case, so "1" gives false.
	 */
	private void setRecoveryOptions(FullVmRecoveryOptions fullVmRecoveryOptions ,Map<String,String> additionalProperties) {
		
		if(additionalProperties.get("transportMode")!=null) {
			fullVmRecoveryOptions.setTransportMode(additionalProperties.get("transportMode"));
		  }
		  if(additionalProperties.get("overwriteExistingVm")!=null) {
			  fullVmRecoveryOptions.setOverwrite(Boolean.valueOf(additionalProperties.get("overwriteExistingVm")));
		  }
		  if(additionalProperties.get("powerOn")!=null) {
			  fullVmRecoveryOptions.setPowerOn(Boolean.valueOf(additionalProperties.get("powerOn")));
		  }
		  if(additionalProperties.get("removeNetwork")!=null) {
			  fullVmRecoveryOptions.setRemoveNetworkInterfaces(Boolean.valueOf(additionalProperties.get("removeNetwork")));
		  }
		  if(additionalProperties.get("removeDVD")!=null) {
			  fullVmRecoveryOptions.setRemoveBackingInformation(Boolean.valueOf(additionalProperties.get("removeDVD")));
		  }
		  if(additionalProperties.get("retainBiosUuid")!=null) {
			  fullVmRecoveryOptions.setRetainBiosUuid(Boolean.valueOf(additionalProperties.get("retainBiosUuid")));
		  }
		  
		  if(additionalProperties.get("retainInstanceUuid")!=null) {
			  fullVmRecoveryOptions.setRetainInstanceUuid(Boolean.valueOf(additionalProperties.get("retainInstanceUuid")));
		  }
		  if(additionalProperties.get("retainHardwareVersion")!=null) {
			  fullVmRecoveryOptions.setRetainHardwareVersion(Boolean.valueOf(additionalProperties.get("retainHardwareVersion")));
		  }
		  if(additionalProperties.get("removeTagAssociation")!=null) {
			  fullVmRecoveryOptions.setRemoveTagAssociations(Boolean.valueOf(additionalProperties.get("removeTagAssociation")));
		  }
		  if(additionalProperties.get("recoverToVMXDatastore")!=null) {
			  fullVmRecoveryOptions.setRecoverToVmxDatastore(Boolean.valueOf(additionalProperties.get("recoverToVMXDatastore")));
		  }
		  if(additionalProperties.get("recoveryHost")!=null) {
			  fullVmRecoveryOptions.setRecoveryHost(additionalProperties.get("recoveryHost"));
		  }
		  if(additionalProperties.get("diskMediaServer")!=null) {
			  fullVmRecoveryOptions.setDiskMediaServer(additionalProperties.get("diskMediaServer"));
		  }
		  if(additionalProperties.get("defaultVmDiskProvisioning")!=null) {
			  fullVmRecoveryOptions.setDefaultVmDiskProvisioning(additionalProperties.get("defaultVmDiskProvisioning"));
		  }
	}

	/**
	 * @param additionalProperties entries of the form key!value
	 */
	private VmEnvironment getVmEnvironmentObject(List<String> additionalProperties) {
		VmEnvironment vmEnvironment=new VmEnvironment();
		// Each entry needs at least one '!'. "esxiServer!host1" is trimmed and split into key
		// esxiServer and value host1, while "a!b!c" keeps only b as the value. An entry like
		// "vmFolder!" splits to a single element because trailing empty strings are dropped, so
		// reading index 1 throws ArrayIndexOutOfBoundsException.
		for (String property : additionalProperties) {
			String[] splitArray = property.trim().split("!");
			String key = splitArray[0];
			String value = splitArray[1];
			// Unmatched keys fall through with no default branch and are ignored; a repeated key
			// overwrites the earlier value.
			switch(key)  
	         {  
	         case "esxiServer":
	        	 vmEnvironment.setEsxiServer(value);
	        	 break;
	         case "resourcePoolOrVapp":
	        	 vmEnvironment.setResourcePoolOrVapp(value);
	        	break;
	         case "vmxDatastore":
	        	 vmEnvironment.setVmxDatastore(value);
	         break;
	         case "datacenter":
	        	 vmEnvironment.setDatacenter(value);
	         break;
	         case "vmFolder":
	        	 vmEnvironment.setVmFolder(value);
	         break;
	         case "network":
	        	 vmEnvironment.setNetwork(value);
	         break;
	         case "vCenter":
	        	 vmEnvironment.setvCenter(value);
	         break;
	         }     
		}
		
		return vmEnvironment;
	}

	/**
	 * Serializes with a new default ObjectMapper, so the annotations on the request types alone
	 * decide the JSON layout.
	 */
	public String getRestoreRequestJsonString(RecoveryRequest request) throws JsonProcessingException{
		ObjectMapper mapper=new ObjectMapper();
		return mapper.writeValueAsString(request);
		
	}
}
