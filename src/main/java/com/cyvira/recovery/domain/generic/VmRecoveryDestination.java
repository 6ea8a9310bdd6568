/*
 * Holds the host names and communication type shared by recovery destinations, and lets Jackson
 * pick the concrete subclass from a JSON property when reading one.
 */
package com.cyvira.recovery.domain.generic;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(
		  use = JsonTypeInfo.Id.NAME, 
		  include = JsonTypeInfo.As.PROPERTY, 
		  property = "communicationType")
		  @JsonSubTypes({ 
		  // A communicationType value of SSH or WMI selects the subclass; with default settings
		  // Jackson rejects any other value when reading.
		  @JsonSubTypes.Type(value = GenericSSHRecoveryDestination.class, name = "SSH"),
		  @JsonSubTypes.Type(value = GenericWMIRecoveryDestination.class, name = "WMI") 
		})
public abstract class VmRecoveryDestination {
	private String recoveryHost = null;
	// Appears in JSON as targetHost rather than under the field name.
	@JsonProperty("targetHost")
	private String targetHostName = null;
	private CommunicationType communicationType; 
	
	public VmRecoveryDestination() {
		
	}
	
	public VmRecoveryDestination(CommunicationType dtype) {
		communicationType = dtype;
	}
	public CommunicationType getDestinationType() {
		return communicationType;
	}
	public void setDestinationType(CommunicationType dtype) {
		communicationType=dtype;
	}
	public String getRecoveryHost() {
		return recoveryHost;
	}
	public void setRecoveryHost(String recoveryHost) {
		this.recoveryHost = recoveryHost;
	}
	public String getTargetHostName() {
		return targetHostName;
	}
	public void setTargetHostName(String targetHostName) {
		this.targetHostName = targetHostName;
	}
}
