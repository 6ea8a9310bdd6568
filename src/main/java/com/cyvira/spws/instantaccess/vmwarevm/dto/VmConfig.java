/*
 * Holds ten mutable settings, eight strings and two flags, as a plain bean with a getter and
 * setter for each. Two instances of the same class are equal when all ten fields match, and the
 * hash code is built from the same ten fields, so equal instances work together in hash-based
 * collections. The text form lists the non-null values of six of the strings plus both flags, and
 * leaves out the username and password.
 */
package com.cyvira.spws.instantaccess.vmwarevm.dto;

/**
 * Package-private, so only code in this package can refer to it directly.
 */
class VmConfig {
	
	private String nfsServer;
	private String vmServerHost;
	private String esxiHost;
	private String resPool;
	private String username;
	private String password;
	private String vmFolder;
	private String vmName;
	/**
	 * Both flags default to false when never set, since primitive booleans cannot be null.
	 */
	private boolean powerOn;
	private boolean removeEthCards;
	
	public String getNfsServer() {
		return nfsServer;
	}
	public void setNfsServer(String nfsServer) {
		this.nfsServer = nfsServer;
	}

	public String getVmServerHost() {
		return vmServerHost;
	}
	public void setVmServerHost(String vmServerHost) {
		this.vmServerHost = vmServerHost;
	}
	
	public String getEsxiHost() {
		return esxiHost;
	}
	public void setEsxiHost(String esxiHost) {
		this.esxiHost = esxiHost;
	}
	public String getResPool() {
		return resPool;
	}
	public void setResPool(String resPool) {
		this.resPool = resPool;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getVmFolder() {
		return vmFolder;
	}
	public void setVmFolder(String vmFolder) {
		this.vmFolder = vmFolder;
	}
	public String getVmName() {
		return vmName;
	}
	public void setVmName(String vmName) {
		this.vmName = vmName;
	}
	public boolean isPowerOn() {
		return powerOn;
	}
	public void setPowerOn(boolean powerOn) {
		this.powerOn = powerOn;
	}
	public boolean isRemoveEthCards() {
		return removeEthCards;
	}
	public void setRemoveEthCards(boolean removeEthCards) {
		this.removeEthCards = removeEthCards;
	}
	@Override
	public int hashCode() {
		// Folds each field into the running result as result = 31 * result + fieldHash, in a fixed
		// order. A null string adds 0, and each flag adds 1231 for true or 1237 for false. For
		// example, two fields hashing to 5 and 7 give 31 * (31 * 1 + 5) + 7 = 1123. A field added
		// to equals must be added here too, or equal objects could hash differently.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((esxiHost == null) ? 0 : esxiHost.hashCode());
		result = prime * result + ((nfsServer == null) ? 0 : nfsServer.hashCode());
		result = prime * result + ((password == null) ? 0 : password.hashCode());
		result = prime * result + (powerOn ? 1231 : 1237);
		result = prime * result + (removeEthCards ? 1231 : 1237);
		result = prime * result + ((resPool == null) ? 0 : resPool.hashCode());
		result = prime * result + ((username == null) ? 0 : username.hashCode());
		result = prime * result + ((vmFolder == null) ? 0 : vmFolder.hashCode());
		result = prime * result + ((vmName == null) ? 0 : vmName.hashCode());
		result = prime * result + ((vmServerHost == null) ? 0 : vmServerHost.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Compares exact runtime classes rather than using instanceof, so an instance of a
		// subclass never equals a VmConfig.
		if (getClass() != obj.getClass())
			return false;
		VmConfig other = (VmConfig) obj;
		// Each string is compared null-safely: two nulls match, and a null never matches a value.
		// Otherwise String.equals decides, and the first mismatch returns false.
		if (esxiHost == null) {
			if (other.esxiHost != null)
				return false;
		} else if (!esxiHost.equals(other.esxiHost))
			return false;
		if (nfsServer == null) {
			if (other.nfsServer != null)
				return false;
		} else if (!nfsServer.equals(other.nfsServer))
			return false;
		if (password == null) {
			if (other.password != null)
				return false;
		} else if (!password.equals(other.password))
			return false;
		if (powerOn != other.powerOn)
			return false;
		if (removeEthCards != other.removeEthCards)
			return false;
		if (resPool == null) {
			if (other.resPool != null)
				return false;
		} else if (!resPool.equals(other.resPool))
			return false;
		if (username == null) {
			if (other.username != null)
				return false;
		} else if (!username.equals(other.username))
			return false;
		if (vmFolder == null) {
			if (other.vmFolder != null)
				return false;
		} else if (!vmFolder.equals(other.vmFolder))
			return false;
		if (vmName == null) {
			if (other.vmName != null)
				return false;
		} else if (!vmName.equals(other.vmName))
			return false;
		if (vmServerHost == null) {
			if (other.vmServerHost != null)
				return false;
		} else if (!vmServerHost.equals(other.vmServerHost))
			return false;
		return true;
	}
	@Override
	public String toString() {
		// Each non-null string appends name=value and a separator, and null ones are skipped. Both
		// flags are always appended last, so no separator trails before the bracket. For example,
		// only vmName set to a with powerOn true gives VmConfig [vmName=a, powerOn=true,
		// removeEthCards=false].
		return "VmConfig [" + (nfsServer != null ? "nfsServer=" + nfsServer + ", " : "")
				+ (vmServerHost != null ? "vmServerHost=" + vmServerHost + ", " : "")
				+ (esxiHost != null ? "esxiHost=" + esxiHost + ", " : "")
				+ (resPool != null ? "resPool=" + resPool + ", " : "")

				+ (vmFolder != null ? "vmFolder=" + vmFolder + ", " : "")
				+ (vmName != null ? "vmName=" + vmName + ", " : "") + "powerOn=" + powerOn + ", removeEthCards="
				+ removeEthCards + "]";
	}
	

}
