/*
 * Holds the attributes of a VM file recovery request: the recovery point as a typed object, plus
 * the recovery object and recovery options as ready-made JSON trees. The builder fills all three
 * and then converts this object into a tree. Equality and hashing use all three parts.
 */
package com.cyvira.recovery.domain.nutanix;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.recovery.domain.RecoveryPoint;
import com.cyvira.recovery.domain.RecoveryRequestAttributes;

/**
 * The root name takes effect only when a mapper enables root wrapping, which the builder's default
 * mappers do not.
 */
@JsonRootName("attributes")
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "recoveryPoint", "recoveryObject", "recoveryOptions" })
public class VmFileRecoveryRequestAttributes extends RecoveryRequestAttributes {

	@JsonProperty("recoveryPoint")
	private RecoveryPoint recoveryPoint;

	// The recovery object and options are stored as JsonNode, so their content is fixed by the
	// nested classes' serialization before being placed here.
	@JsonProperty("recoveryObject")
	private JsonNode recoveryObject;

	@JsonProperty("recoveryOptions")
	private JsonNode recoveryOptions;

	/**
	 * @return the recoveryPoint
	 */
	public RecoveryPoint getRecoveryPoint() {
		return recoveryPoint;
	}

	/**
	 * @param recoveryPoint the recoveryPoint to set
	 */
	public void setRecoveryPoint(RecoveryPoint recoveryPoint) {
		this.recoveryPoint = recoveryPoint;
	}

	@Override
	public boolean equals(Object obj) {

		if (this == obj) {
			return true;
		}

		// The exact class must match, so an instance of a subclass never equals an instance of
		// this class.
		if (obj == null || !obj.getClass().equals(this.getClass())) {
			return false;
		}

		VmFileRecoveryRequestAttributes item = (VmFileRecoveryRequestAttributes) obj;

		return this.getRecoveryPoint().equals(item.getRecoveryPoint())
				&& this.getRecoveryObject().equals(item.getRecoveryObject())
				&& this.getRecoveryOptions().equals(item.getRecoveryOptions());
	}

	@Override
	public int hashCode() {
		int result = 23;
		int prime = 31;
		// The hash starts at 23 and is folded with 31 per field: 31*23 + h1 = 713 + h1, then
		// 31*(713 + h1) + h2, and so on. Integer overflow wraps silently.
		result = prime * result + this.getRecoveryPoint().hashCode();
		result = prime * result + this.getRecoveryObject().hashCode();
		result = prime * result + this.getRecoveryOptions().hashCode();

		return result;
	}

}
