/*
 * Groups the authentication methods a provider accepts into two kinds. Two string lists cover
 * access-key and credential-broker methods. Three identity objects cover the none, v2 and v3
 * cases, and each of those holds locations and user-access entries. Getters and setters pass the
 * references through as they are, so a caller that changes a returned list also changes this
 * object.
 */
package com.cyvira.storage.cloud.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

/**
 * Because of NON_EMPTY, a null or empty list and a null identity object are left out of the JSON
 * entirely, so a client that reads this must treat a missing key as none.
 */
@JsonPropertyOrder({"accessKey","credentialBroker","noneIdentity","v2Identity","v3Identity"})
@JsonInclude(value = JsonInclude.Include.NON_EMPTY,
		content = JsonInclude.Include.NON_NULL)
public class AuthTypesDto extends CyviRaResource {
	private List<String> accessKey;
	private List<String> credentialBroker;
	private IdentityNoneDto noneIdentity;
	private IdentityV2Dto v2Identity;
	private IdentityV3Dto v3Identity;

	public List<String> getAccessKey() {
		return accessKey;
	}
	public void setAccessKey(List<String> accessKey) {
		this.accessKey = accessKey;
	}
	public List<String> getCredentialBroker() {
		return credentialBroker;
	}
	public void setCredentialBroker(List<String> credentialBroker) {
		this.credentialBroker = credentialBroker;
	}
	public IdentityNoneDto getNoneIdentity() {
		return noneIdentity;
	}
	public void setNoneIdentity(IdentityNoneDto noneIdentity) {
		this.noneIdentity = noneIdentity;
	}
	public IdentityV2Dto getV2Identity() {
		return v2Identity;
	}
	public void setV2Identity(IdentityV2Dto v2Identity) {
		this.v2Identity = v2Identity;
	}
	public IdentityV3Dto getV3Identity() {
		return v3Identity;
	}
	public void setV3Identity(IdentityV3Dto v3Identity) {
		this.v3Identity = v3Identity;
	}
}
