/*
 * Kubernetes namespace recovery attributes, written under the root name attributes with nulls
 * omitted and keys ordered point, object, options. It adds a recovery point to the inherited
 * object and options and compares by all three.
 */
package com.cyvira.recovery.domain.kubernetes;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.cyvira.recovery.domain.RecoveryPoint;
import com.cyvira.recovery.domain.RecoveryRequestAttributes;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonRootName("attributes")
@JsonPropertyOrder({ "recoveryPoint", "recoveryObject", "recoveryOptions" })
public class KubernetesNamespaceRecoveryRequestAttributes extends RecoveryRequestAttributes
{
	@JsonProperty(value = "recoveryPoint")
	private RecoveryPoint recoveryPoint;

	public RecoveryPoint getRecoveryPoint() 
	{
		return recoveryPoint;
	}

	public void setRecoveryPoint(RecoveryPoint recoveryPoint) 
	{
		this.recoveryPoint = recoveryPoint;
	}
	
	@Override
	public boolean equals(Object obj) 
	{
		if (this == obj) 
		{
			return true;
		}

		// Requires the exact same runtime class, so a subclass instance never equals a parent
		// instance even when its fields match.
		if (obj == null || !obj.getClass().equals(this.getClass())) 
		{
			return false;
		}

		KubernetesNamespaceRecoveryRequestAttributes testObj = (KubernetesNamespaceRecoveryRequestAttributes) obj;
		return (this.getRecoveryPoint().equals(testObj.getRecoveryPoint()) 
					&& this.getRecoveryObject().equals(testObj.getRecoveryObject())
					&& this.getRecoveryOptions().equals(testObj.getRecoveryOptions()));
	}

	@Override
	public int hashCode() 
	{
		final int prime = 31;
		// Mixes the three parts in order as result = 31*result + part; with all three hashes 0 the
		// result is 23*31*31*31 = 685193, which keeps it consistent with equals.
		int result = 23;
		result = prime * result + this.getRecoveryPoint().hashCode();
		result = prime * result + this.getRecoveryObject().hashCode();
		result = prime * result + this.getRecoveryOptions().hashCode();
		return result;
	}
}
