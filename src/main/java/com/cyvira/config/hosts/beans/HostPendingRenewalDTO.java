/*
 * JSON:API resource form of a host pending renewal, typed as hostPendingRenewal. It has the same
 * accessors as HostPendingRenewal but does not declare that interface, so it cannot be passed
 * where that interface type is required.
 */
package com.cyvira.config.hosts.beans;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

@Type(value = HostResourceType.HOST_PENDING_RENEWAL_TYPE, path = "/config/hosts/{id}")
public class HostPendingRenewalDTO extends CyviRaResource {

	/**
	 * The uuid is the JSON:API resource id. It stays null under the no-arg constructor until
	 * setUuid is called.
	 */
	@Id
	private String uuid;
	private String hostName;
	private String nbuVersion;

	public HostPendingRenewalDTO() {
		super();
	}

	public HostPendingRenewalDTO(String uuid, String hostName, String nbuVersion) {
		this.uuid = uuid;
		this.hostName = hostName;
		this.nbuVersion = nbuVersion;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String hostId) {
		this.uuid = hostId;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getNbuVersion() {
		return nbuVersion;
	}

	public void setNbuVersion(String nbuVersion) {
		this.nbuVersion = nbuVersion;
	}

	@Override
	public String toString() {
		return "HostPendingRenewalDTO [uuid=" + uuid + ", hostName=" + hostName + ", nbuVersion=" + nbuVersion + "]";
	}
}
