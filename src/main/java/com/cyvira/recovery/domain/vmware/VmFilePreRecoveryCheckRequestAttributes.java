/*
 * Wraps the pre-check options, already turned into a JSON tree, under the key recoveryOptions.
 * Equality and hashing depend only on that node, so two instances are equal when their option
 * trees are structurally equal.
 */
package com.cyvira.recovery.domain.vmware;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.fasterxml.jackson.databind.JsonNode;

@JsonInclude(JsonInclude.Include.NON_NULL) 
@JsonRootName("attributes")
public class VmFilePreRecoveryCheckRequestAttributes {

	@JsonProperty("recoveryOptions")
	private JsonNode recoveryOptions;

	/**
	 * Needs the exact same runtime class, so a subclass instance is never equal. It calls equals
	 * on this object's recoveryOptions, so that node has to be set on the receiver.
	 */
	public boolean equals(Object attributes) {

		if (this == attributes)
			return true;

		if (attributes == null || !attributes.getClass().equals(this.getClass()))
			return false;

		VmFilePreRecoveryCheckRequestAttributes vmRequestAttributes = (VmFilePreRecoveryCheckRequestAttributes) attributes;

		return (this.getRecoveryOptions().equals((vmRequestAttributes.getRecoveryOptions())));

	}

	/**
	 * Starts at 23 and adds 31 times that, so the result is 713 plus the node's hash. For example,
	 * a node hash of 5 gives 718.
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 23;
		result = prime * result + this.getRecoveryOptions().hashCode();

		return result;
	}

	public JsonNode getRecoveryOptions() {
		return recoveryOptions;
	}

	public void setRecoveryOptions(JsonNode recoveryOptions) {
		this.recoveryOptions = recoveryOptions;
	}

}
