/*
 * Holds the recovery object and options for a full-VM pre-recovery check request. Jackson writes
 * them in the listed order and leaves out null fields. Equality and hash code both depend on these
 * two inherited values, so both must be set before either is used.
 */
package com.cyvira.recovery.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 
 * Domain class representing the Pre Recovery Check command for Full VM.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonRootName("attributes")
@JsonPropertyOrder({ "recoveryObject", "recoveryOptions" })
public class FullVmPreRecoveryCheckRequestAttributes extends RecoveryRequestAttributes {

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || (!obj.getClass().equals(this.getClass())))
			return false;

		FullVmPreRecoveryCheckRequestAttributes preRecoveryCheckRequestAttributes = (FullVmPreRecoveryCheckRequestAttributes) obj;
		return (this.getRecoveryObject().equals(preRecoveryCheckRequestAttributes.getRecoveryObject())
				&& this.getRecoveryOptions().equals(preRecoveryCheckRequestAttributes.getRecoveryOptions()));
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 23;
		// Starts from 23 and folds in each value by multiplying by 31. With hash codes 1 and 2
		// this gives (23*31 + 1)*31 + 2 = 22136.
		result = prime * result + this.getRecoveryObject().hashCode();
		result = prime * result + this.getRecoveryOptions().hashCode();
		return result;
	}
}
