/*
 * Holds a host's name, IP address and uuid for Jackson binding, with only the uuid required by
 * Bean Validation; equality, hash and the text form use all three fields.
 */
package com.cyvira.assetdbclient.asset.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * A host (master server or discovery host) of an asset; the uuid names the host.
 */
public class HostsDto {

	@JsonProperty("hostName")
	private String hostName;

	@JsonProperty("ipAddress")
	private String ipAddress;

	@NotEmpty
	@JsonProperty("uuid")
	private String uuid;

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		HostsDto other = (HostsDto) obj;
		// Two hosts with the same uuid but a different name or address are unequal, so a set keeps
		// both.
		return Objects.equals(hostName, other.hostName) && Objects.equals(ipAddress, other.ipAddress)
				&& Objects.equals(uuid, other.uuid);
	}

	@Override
	public int hashCode() {
		return Objects.hash(hostName, ipAddress, uuid);
	}

	@Override
	public String toString() {
		return "HostsDto [hostName=" + hostName + ", ipAddress=" + ipAddress + ", uuid=" + uuid + "]";
	}
}
