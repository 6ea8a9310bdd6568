/*
 * Attributes for a VM file recovery request: a RecoveryPoint plus the recovery object and recovery
 * options, both already turned into JSON trees. The annotation fixes the key order as point,
 * object, options. Equality and hashing combine all three parts.
 */
package com.cyvira.recovery.domain.vmware;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.recovery.domain.RecoveryPoint;
import com.cyvira.recovery.domain.RecoveryRequestAttributes;

@JsonInclude(JsonInclude.Include.NON_NULL) 
@JsonRootName("attributes")
@JsonPropertyOrder({ "recoveryPoint", "recoveryObject", "recoveryOptions" })
public class VmFileRecoveryRequestAttributes extends RecoveryRequestAttributes {
	
	@JsonProperty("recoveryPoint")
	private RecoveryPoint recoveryPoint;
	
	@JsonProperty("recoveryObject")
	private JsonNode recoveryObject;
	
	@JsonProperty("recoveryOptions")
	private JsonNode recoveryOptions;
	
	
	public RecoveryPoint getRecoveryPoint() {
		return recoveryPoint;
	}

	public void setRecoveryPoint(RecoveryPoint recoveryPoint) {
		this.recoveryPoint = recoveryPoint;
	}
	
	// Needs the exact same runtime class. It then compares point, object and options in that order
	// and stops at the first mismatch. Each getter on the receiver must return non-null, since
	// equals is called on each one.
	public boolean equals( Object attributes) {
		
		if(this == attributes)
			return true;
		
		if(attributes == null || !attributes.getClass().equals(this.getClass())) 
			return false;
		
		VmFileRecoveryRequestAttributes vmRequestAttributes = (VmFileRecoveryRequestAttributes) attributes;
		
		return (this.getRecoveryPoint().equals((vmRequestAttributes.getRecoveryPoint())) && 
				this.getRecoveryObject().equals((vmRequestAttributes.getRecoveryObject())) && 
				this.getRecoveryOptions().equals((vmRequestAttributes.getRecoveryOptions())) ) ;
		
	}
	
	// Folds the three hashes in turn: ((23*31 + p)*31 + o)*31 + q. For example, hashes 1, 2 and 3
	// give 714, then 22136, then 686219. Int overflow wraps silently.
	public int hashCode() { 
		final int prime = 31; 
		int result = 23; 
		result = prime * result + this.getRecoveryPoint().hashCode(); 
		result = prime * result + this.getRecoveryObject().hashCode(); 
		result = prime * result + this.getRecoveryOptions().hashCode(); 
			return result; 
	} 

}
