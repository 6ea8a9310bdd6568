/*
 * Describes a host by its name, its alias names and a CSR string. It offers a case-insensitive
 * name match, and value equality over all three fields.
 */
package com.cyvira.security.certificate.beans;

import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;

public class HostInformation {
	private String hostName;
	private String[] hostAlias;
	private String csr;

	public HostInformation() {
		// Added default one.
	}

	public HostInformation(String hostName, String[] hostAlias, String cSR) {
		super();
		this.hostName = hostName;
		if (hostAlias != null) {
			this.hostAlias = hostAlias.clone();
		}
		csr = cSR;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	/**
	 * Returns an empty array rather than null when no aliases are set, even though the field
	 * itself may be null.
	 */
	public String[] getHostAlias() {
		if (hostAlias != null) {
			return hostAlias.clone();
		}
		return ArrayUtils.EMPTY_STRING_ARRAY;
	}

	public void setHostAlias(String[] hostAlias) {
		if (hostAlias != null) {
			this.hostAlias = hostAlias.clone();
		} else {
			this.hostAlias = null;
		}
	}

	public String getCsr() {
		return csr;
	}

	public void setCsr(String csr) {
		this.csr = csr;
	}

	public boolean compareHost(String pHostName) {
		if (hostName.equalsIgnoreCase(pHostName)) {
			return true;
		}

		if (hostAlias == null) {
			return false;
		}

		for (int i = 0; i < hostAlias.length; i++) {
			if (hostAlias[i].equalsIgnoreCase(pHostName)) {
				return true;
			}
		}

		return false;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((csr == null) ? 0 : csr.hashCode());
		result = prime * result + Arrays.hashCode(hostAlias);
		result = prime * result + ((hostName == null) ? 0 : hostName.hashCode());
		result = prime * result + ((csr == null) ? 0 : csr.hashCode());
		return result;
	}

	/**
	 * Unlike compareHost, this comparison is case-sensitive and alias order matters, since
	 * Arrays.equals checks element by element, so hosts named Web01 and web01 are not equal here.
	 * hashCode draws on the same three fields.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof HostInformation)) {
			return false;
		}
		HostInformation other = (HostInformation) obj;
		if (csr == null) {
			if (other.csr != null) {
				return false;
			}
		} else if (!csr.equals(other.csr)) {
			return false;
		}
		if (!Arrays.equals(hostAlias, other.hostAlias)) {
			return false;
		}
		if (hostName == null) {
			if (other.hostName != null) {
				return false;
			}
		} else if (!hostName.equals(other.hostName)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "HostInformation [hostName=" + hostName + ", hostAlias=" + Arrays.toString(hostAlias) + ", CSR=" + csr + "]";
	}

}
