/*
 * Jackson-mapped options for a Kubernetes namespace recovery: the host to recover through, and
 * whether to continue when the namespace already exists.
 */
package com.cyvira.recovery.domain.kubernetes;

import com.fasterxml.jackson.annotation.JsonProperty;

public class KubernetesNamespaceRecoveryOptions 
{
	@JsonProperty(value = "recoveryHost")
	private String recoveryHost;
	
	/**
	 * Stays false when the JSON omits it.
	 */
	@JsonProperty(value = "continueIfNamespaceExists")
	private boolean continueIfNamespaceExists = false;

	public String getRecoveryHost() 
	{
		return recoveryHost;
	}

	public void setRecoveryHost(String recoveryHost) 
	{
		this.recoveryHost = recoveryHost;
	}

	public boolean isContinueIfNamespaceExists() 
	{
		return continueIfNamespaceExists;
	}

	public void setContinueIfNamespaceExists(boolean continueIfNamespaceExists) 
	{
		this.continueIfNamespaceExists = continueIfNamespaceExists;
	}
}
