/*
 * Mutable holder for the settings of one VMware VM operation: hosts, datastore, resource pool,
 * credentials, folder, VM name and a set of on/off options. Jackson maps it through its getters
 * and setters, and the public key uses the JSON name "public_key_creds". Both request types in
 * this package nest it as their "vmconfig" value, so their equals and hashCode depend on the value
 * equality defined here.
 */
package com.cyvira.spws.instantaccess.vmwarevm.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SpwsVmwareVmConfig {
	
	private String nfsServer;
	
	private String vmServerHost;
	
	private String esxiHost;
	
	private String vMotionDatastore;
	
	private String resPool;
	
	private String username;
	
	private String password;
	
	private String vmFolder;
	
	private String vmName;
		
	/**
	 * Flags are boxed Boolean so each can stay null when not given. equals, hashCode and toString
	 * check for null before using them, but any getter may return null, and unboxing that result
	 * into a boolean throws NullPointerException.
	 */
	private Boolean powerOn;
	
	private Boolean instantSync;
	
	private Boolean rollBackPowerOn;
	
	private Boolean removeEthCards;
		
	/**
	 * Jackson uses "public_key_creds" for this property when reading and when writing, while Java
	 * callers keep using getPublicKey and setPublicKey.
	 */
	@JsonProperty("public_key_creds")
	private String publicKey;
	
	private Boolean removeBackingInfo;
	
	private Boolean resetBiosUuid;
	
	private Boolean resetInstanceUuid;

	/**
	 * Accessors read and write fields directly with no checks, so nulls and empty strings are
	 * stored as given; toString treats an empty string as present and prints the name followed by
	 * "=" and nothing after it.
	 */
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

	/**
	 * This accessor has a lowercase letter after get/set, and Jackson derives the property name
	 * from the accessor names, so renaming them can change the JSON key.
	 */
	public String getvMotionDatastore() {
		return vMotionDatastore;
	}

	public void setvMotionDatastore(String vMotionDatastore) {
		this.vMotionDatastore = vMotionDatastore;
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

	public Boolean getPowerOn() {
		return powerOn;
	}

	public void setPowerOn(Boolean powerOn) {
		this.powerOn = powerOn;
	}

	public Boolean getInstantSync() {
		return instantSync;
	}
	
	public void setInstantSync(Boolean instantSync) {
		this.instantSync = instantSync;
	}

	public Boolean getRollBackPowerOn() {
		return rollBackPowerOn;
	}

	public void setRollBackPowerOn(Boolean rollBackPowerOn) {
		this.rollBackPowerOn = rollBackPowerOn;
	}

	public Boolean getRemoveEthCards() {
		return removeEthCards;
	}

	public void setRemoveEthCards(Boolean removeEthCards) {
		this.removeEthCards = removeEthCards;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	public Boolean getRemoveBackingInfo() {
		return removeBackingInfo;
	}

	public void setRemoveBackingInfo(Boolean removeBackingInfo) {
		this.removeBackingInfo = removeBackingInfo;
	}

	public Boolean getResetBiosUuid() {
		return resetBiosUuid;
	}

	public void setResetBiosUuid(Boolean resetBiosUuid) {
		this.resetBiosUuid = resetBiosUuid;
	}

	public Boolean getResetInstanceUuid() {
		return resetInstanceUuid;
	}

	public void setResetInstanceUuid(Boolean resetInstanceUuid) {
		this.resetInstanceUuid = resetInstanceUuid;
	}

	/**
	 * Combines 14 fields in a fixed order as result = 31 * result + fieldHash, using 0 for a null
	 * field. vMotionDatastore, instantSync and rollBackPowerOn are left out, which matches equals,
	 * so equal objects still hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Int arithmetic wraps silently instead of throwing; with every field null the result is
		// 31 to the 14th power, reduced to 32 bits.
		result = prime * result + ((esxiHost == null) ? 0 : esxiHost.hashCode());
		result = prime * result + ((nfsServer == null) ? 0 : nfsServer.hashCode());
		result = prime * result + ((password == null) ? 0 : password.hashCode());
		result = prime * result + ((powerOn == null) ? 0 : powerOn.hashCode());
		result = prime * result + ((publicKey == null) ? 0 : publicKey.hashCode());
		result = prime * result + ((removeBackingInfo == null) ? 0 : removeBackingInfo.hashCode());
		result = prime * result + ((removeEthCards == null) ? 0 : removeEthCards.hashCode());
		result = prime * result + ((resPool == null) ? 0 : resPool.hashCode());
		result = prime * result + ((resetBiosUuid == null) ? 0 : resetBiosUuid.hashCode());
		result = prime * result + ((resetInstanceUuid == null) ? 0 : resetInstanceUuid.hashCode());
		result = prime * result + ((username == null) ? 0 : username.hashCode());
		result = prime * result + ((vmFolder == null) ? 0 : vmFolder.hashCode());
		result = prime * result + ((vmName == null) ? 0 : vmName.hashCode());
		result = prime * result + ((vmServerHost == null) ? 0 : vmServerHost.hashCode());
		return result;
	}

	/**
	 * Compares the same 14 fields as hashCode, each with a null-safe check where null equals only
	 * null, so two configs that differ only in vMotionDatastore, instantSync or rollBackPowerOn
	 * compare equal. Because it uses getClass() rather than instanceof, an instance of a subclass
	 * never equals an instance of this class.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SpwsVmwareVmConfig other = (SpwsVmwareVmConfig) obj;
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
		if (powerOn == null) {
			if (other.powerOn != null)
				return false;
		} else if (!powerOn.equals(other.powerOn))
			return false;
		if (publicKey == null) {
			if (other.publicKey != null)
				return false;
		} else if (!publicKey.equals(other.publicKey))
			return false;
		if (removeBackingInfo == null) {
			if (other.removeBackingInfo != null)
				return false;
		} else if (!removeBackingInfo.equals(other.removeBackingInfo))
			return false;
		if (removeEthCards == null) {
			if (other.removeEthCards != null)
				return false;
		} else if (!removeEthCards.equals(other.removeEthCards))
			return false;
		if (resPool == null) {
			if (other.resPool != null)
				return false;
		} else if (!resPool.equals(other.resPool))
			return false;
		if (resetBiosUuid == null) {
			if (other.resetBiosUuid != null)
				return false;
		} else if (!resetBiosUuid.equals(other.resetBiosUuid))
			return false;
		if (resetInstanceUuid == null) {
			if (other.resetInstanceUuid != null)
				return false;
		} else if (!resetInstanceUuid.equals(other.resetInstanceUuid))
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

	/**
	 * Prints 11 fields, each only when non-null, under the label "MsdpxInstantAccessVmConfig";
	 * username, password, publicKey, vMotionDatastore, instantSync and rollBackPowerOn never
	 * appear. Example: with only vmName="vm1" and powerOn=true set, the text is
	 * "MsdpxInstantAccessVmConfig [vmName=vm1, powerOn=true, ]".
	 */
	@Override
	public String toString() {
		return "MsdpxInstantAccessVmConfig ["
				+ (nfsServer != null ? "nfsServer=" + nfsServer + ", " : "")
				+ (vmServerHost != null ? "vmServerHost=" + vmServerHost + ", " : "")
				+ (esxiHost != null ? "esxiHost=" + esxiHost + ", " : "")
				+ (resPool != null ? "resPool=" + resPool + ", " : "")
				+ (vmFolder != null ? "vmFolder=" + vmFolder + ", " : "")
				+ (vmName != null ? "vmName=" + vmName + ", " : "")
				+ (powerOn != null ? "powerOn=" + powerOn + ", " : "")
				+ (removeEthCards != null ? "removeEthCards=" + removeEthCards + ", " : "")
				+ (removeBackingInfo != null ? "removeBackingInfo=" + removeBackingInfo + ", " : "")
				+ (resetBiosUuid != null ? "resetBiosUuid=" + resetBiosUuid + ", " : "")
				+ (resetInstanceUuid != null ? "resetInstanceUuid=" + resetInstanceUuid : "") + "]";
	}
}
