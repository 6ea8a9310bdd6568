/*
 * A plain Jackson bean for one extension entry. Its JSON keys match those of CpExtensionDTO, but
 * it carries no JSON:API type, id annotation or namespace. Several Java field names differ from
 * the keys they are read from and written to.
 */
package com.cyvira.config.servers.cpserver.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CpExtension {

    private String extensionId;

	/**
	 * On the wire this is the key accountId, not accountDetails. Renaming the field or its
	 * accessors leaves the JSON unchanged as long as this annotation stays.
	 */
	@JsonProperty(value = "accountId")
    private String accountDetails;

	@JsonProperty(value = "type")
	private String extensionType;

	/**
	 * This field is serialized under the key name, while its Java name and accessors say host.
	 */
	@JsonProperty(value = "name")
	private String extensionHost;
	
	@JsonProperty(value = "version")
	private String extensionVersion;

	/**
	 * status and extensionStatus are separate keys and separate fields. No code here derives one
	 * from the other.
	 */
	private String status;
	
	private String region;

	@JsonProperty(value = "extensionStatus")
	private String extensionStatus;

	public String getExtensionId() {
		return extensionId;
	}

	public void setExtensionId(String extensionId) {
		this.extensionId = extensionId;
	}

	public String getAccountDetails() {
		return accountDetails;
	}

	public void setAccountDetails(String accountDetails) {
		this.accountDetails = accountDetails;
	}


	public String getExtensionType() {
		return extensionType;
	}

	public void setExtensionType(String extensionType) {
		this.extensionType = extensionType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getExtensionHost() {
		return extensionHost;
	}

	public void setExtensionHost(String extensionHost) {
		this.extensionHost = extensionHost;
	}
	

	public String getExtensionVersion() {
		return extensionVersion;
	}

	public void setExtensionVersion(String extensionVersion) {
		this.extensionVersion = extensionVersion;
	}

	public String getExtensionStatus() {
		return extensionStatus;
	}

	public void setExtensionStatus(String extensionStatus) {
		this.extensionStatus = extensionStatus;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}
}
