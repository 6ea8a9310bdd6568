/*
 * Holds one capacity itemization record that Jackson builds from a JSON object whose keys contain
 * spaces and brackets, such as "Charged Size (KB)". Keys not mapped here are skipped instead of
 * failing the parse. The charged size is stored already divided by 1024 through its setter.
 */
package com.cyvira.licensing.capacity.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CapacityEntity {

	@JsonProperty("Policy Name")
	private String policyName;

	@JsonProperty("Policy Type")
	private String policyType;

	@JsonProperty("Backup Image")
	private String backupImage;

	@JsonProperty("Charged Size (KB)")
	private double chargedSize;
	
	@JsonProperty("Master Server")
	private String masterServer;
	
	@JsonProperty("Client Name")
	private String clientName;

	public String getPolicyName() {
		return policyName;
	}

	public void setPolicyName(String policyName) {
		this.policyName = policyName;
	}

	public String getPolicyType() {
		return policyType;
	}

	public void setPolicyType(String policyType) {
		this.policyType = policyType;
	}

	public String getBackupImage() {
		return backupImage;
	}

	public void setBackupImage(String backupImage) {
		this.backupImage = backupImage;
	}

	public double getChargedSize() {
		return chargedSize;
	}

	/**
	 * Jackson merges this setter with the renamed field and uses it when reading, so the stored
	 * value is the input divided by 1024: 2048 in the file becomes 2.0. Passing a getter result
	 * back in divides it again.
	 */
	public void setChargedSize(double cs) {
		this.chargedSize = cs / 1024;
	}

	public String getMasterServer() {
		return masterServer;
	}

	public void setMasterServer(String masterServer) {
		this.masterServer = masterServer;
	}
	
	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	@Override
	public String toString() {
		// The printed fields leave out backupImage and clientName.
		return "CapacityLicence [PolicyName=" + policyName + ", PolicyType=" + policyType + ", MasterServer="
				+ masterServer + ", ChargedSize=" + chargedSize + "]";
	}

	
}
