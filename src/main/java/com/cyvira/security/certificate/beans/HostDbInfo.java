package com.cyvira.security.certificate.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A host as the hosts database returns it: its id, name, OS type and product version. Other
 * fields of the answer are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HostDbInfo {

	private String uuid;

	private String hostName;

	private String osType;

	private String nbuVersion;

	/**
	 * A boolean, so a host whose answer lacks this field reads as false.
	 */
	private boolean autoReissue;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getOsType() {
		return osType;
	}

	public void setOsType(String osType) {
		this.osType = osType;
	}

	public String getNbuVersion() {
		return nbuVersion;
	}

	public void setNbuVersion(String nbuVersion) {
		this.nbuVersion = nbuVersion;
	}

	/**
	 * Named get rather than is, so bean tools still see the property autoReissue.
	 */
	public boolean getAutoReissue() {
		return autoReissue;
	}

	public void setAutoReissue(boolean autoReissue) {
		this.autoReissue = autoReissue;
	}

	@Override
	public String toString() {
		// autoReissue is left out of this text.
		return "HostDbInfo [uuid=" + uuid + ", hostName=" + hostName + ", osType=" + osType + ", nbuVersion="
				+ nbuVersion + "]";
	}
}
