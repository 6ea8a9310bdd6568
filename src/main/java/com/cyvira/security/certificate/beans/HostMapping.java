/*
 * Holds a host key, a mapped host name and a shared flag. JsonIgnoreProperties lets Jackson skip
 * unknown JSON fields instead of failing on them.
 */
package com.cyvira.security.certificate.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HostMapping {

	private Long hostKey;
	private String mappedHostName;
	private boolean isShared;

	/**
	 * Because the methods are named getIsShared and setIsShared, Jackson binds the JSON property
	 * isShared to them. When the property is absent, the flag stays false.
	 */
	public boolean getIsShared() {
		return isShared;
	}

	public void setIsShared(boolean isShared) {
		this.isShared = isShared;
	}

	public HostMapping() {
	}

	public HostMapping(String mappedHostName) {
		super();
		this.mappedHostName = mappedHostName;
	}

	public Long getHostKey() {
		return hostKey;
	}

	public void setHostKey(Long hostKey) {
		this.hostKey = hostKey;
	}

	public String getMappedHostName() {
		return mappedHostName;
	}

	public void setMappedHostName(String mappedHostName) {
		this.mappedHostName = mappedHostName;
	}

	@Override
	public String toString() {
		return "HostMapping [hostKey=" + hostKey + ", mappedHostName=" + mappedHostName + ", isShared=" + isShared + "]";
	}

}
