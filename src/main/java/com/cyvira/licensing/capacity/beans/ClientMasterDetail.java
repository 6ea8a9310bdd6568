/*
 * Jackson-mapped row for one backup. Each field is bound to the JSON key in its annotation, and
 * several of those keys contain spaces, such as "Backup Id" and "Master Server".
 */
package com.cyvira.licensing.capacity.beans;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ClientMasterDetail 
{
	@JsonProperty("Backup Id")
    private String backupId;
	
	@JsonProperty("Policy Name")
    private String policyName;
	
	@JsonProperty("Master Server")
    private String masterServer;
	
	@JsonProperty("Policy Type")
    private String policyType;
	
	/**
	 * This is a boxed Double, so a row without this key leaves it null. Callers that unbox it must
	 * check for null first.
	 */
	@JsonProperty("policyConsumptionMB")
    private Double policyConsumptionMB;

    public String getBackupId() {
		return backupId;
	}

	public void setBackupId(String backupId) {
		this.backupId = backupId;
	}

	public String getPolicyName() {
		return policyName;
	}

	public void setPolicyName(String policyName) {
		this.policyName = policyName;
	}

	public String getMasterServer() {
		return masterServer;
	}

	public void setMasterServer(String masterServer) {
		this.masterServer = masterServer;
	}

	public String getPolicyType() {
		return policyType;
	}

	public void setPolicyType(String policyType) {
		this.policyType = policyType;
	}

	public Double getPolicyConsumptionMB() {
		return policyConsumptionMB;
	}

	public void setPolicyConsumptionMB(Double policyConsumptionMB) {
		this.policyConsumptionMB = policyConsumptionMB;
	}
}
