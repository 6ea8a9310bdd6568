/*
 * A JSON:API resource for one extension. It has the same fields and JSON keys as CpExtension, plus
 * a resource type, an id and an access-control namespace. Fields that are null or empty are left
 * out when the object is serialized.
 */
package com.cyvira.config.servers.cpserver.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.config.servers.cpserver.SmsConstants;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * The resource type string comes from CpServerResourceType.CPSERVER_EXTENSION_TYPE, so changing
 * that constant changes the type clients see.
 */
@Type(CpServerResourceType.CPSERVER_EXTENSION_TYPE)
@JsonInclude(value = JsonInclude.Include.NON_EMPTY, content = JsonInclude.Include.NON_NULL)
public class CpExtensionDTO extends CyviRaResource implements Authorizable {

	/**
	 * The JSON:API id of this resource is taken from extensionId rather than from a field named
	 * id.
	 */
	@Id
	private String extensionId;

	@JsonProperty(value = "accountId")
	private String accountDetails;

	@JsonProperty(value = "type")
	private String extensionType;

	@JsonProperty(value = "name")
	private String extensionHost;

	@JsonProperty(value = "version")
	private String extensionVersion;

	private String status;

	private String region;

	@JsonProperty(value = "extensionStatus")
	private String extensionStatus;

	public String getAccountDetails() {
		return accountDetails;
	}

	public void setAccountDetails(String accountDetails) {
		this.accountDetails = accountDetails;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Each call builds a new Namespace that wraps SmsConstants.SMS_BASE_NAMESPACE. JsonIgnore
	 * keeps it out of the serialized JSON, so it is used only for authorization.
	 */
	@Override
	@JsonIgnore
	public Namespace getNamespace() {
		return new Namespace(new Namespace(SmsConstants.SMS_BASE_NAMESPACE));
	}

	public String getExtensionId() {
		return extensionId;
	}

	public void setExtensionId(String extensionId) {
		this.extensionId = extensionId;
	}

	public String getExtensionType() {
		return extensionType;
	}

	public void setExtensionType(String extensionType) {
		this.extensionType = extensionType;
	}

	public String getExtensionVersion() {
		return extensionVersion;
	}

	public void setExtensionVersion(String extensionVersion) {
		this.extensionVersion = extensionVersion;
	}

	public String getExtensionHost() {
		return extensionHost;
	}

	public void setExtensionHost(String extensionHost) {
		this.extensionHost = extensionHost;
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
