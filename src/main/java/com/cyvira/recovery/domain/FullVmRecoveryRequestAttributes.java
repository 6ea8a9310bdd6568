/*
 * Carries a full-VM recovery request: the recovery point declared here, plus the recovery object
 * and options inherited from the base attributes class. Jackson writes the three in that order and
 * omits nulls. Equality and hash code read all three through their getters, so each must be set
 * first.
 */
package com.cyvira.recovery.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 
 * Domain class representing the recovery command for Full VM.
 */

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonRootName("attributes")
@JsonPropertyOrder({ "recoveryPoint", "recoveryObject", "recoveryOptions" })
public class FullVmRecoveryRequestAttributes extends RecoveryRequestAttributes {

	@JsonProperty("recoveryPoint")
	private RecoveryPoint recoveryPoint;

	public RecoveryPoint getRecoveryPoint() {
		return recoveryPoint;
	}

	public void setRecoveryPoint(RecoveryPoint recoveryPoint) {
		this.recoveryPoint = recoveryPoint;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Comparing exact runtime classes keeps equality symmetric, since an instance of any
		// subclass never equals this type.
		if (obj == null || (!obj.getClass().equals(this.getClass())))
			return false;

		FullVmRecoveryRequestAttributes fullVmRecoveryRequestAttributes = (FullVmRecoveryRequestAttributes) obj;
		return (this.getRecoveryPoint().equals(fullVmRecoveryRequestAttributes.getRecoveryPoint())
				&& this.getRecoveryObject().equals(fullVmRecoveryRequestAttributes.getRecoveryObject())
				&& this.getRecoveryOptions().equals(fullVmRecoveryRequestAttributes.getRecoveryOptions()));
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 23;
		// The recovery point is folded in first, so its hash is multiplied by 31 twice more. The
		// order matches the values compared in equals.
		result = prime * result + this.getRecoveryPoint().hashCode();
		result = prime * result + this.getRecoveryObject().hashCode();
		result = prime * result + this.getRecoveryOptions().hashCode();
		return result;
	}
}
