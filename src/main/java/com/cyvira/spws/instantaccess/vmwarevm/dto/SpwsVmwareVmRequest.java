/*
 * Request that names a backup id, policy and retention, carries the nested VM config under the
 * JSON key "vmconfig", and can also carry an export server and asset metadata. The constructor
 * fills the core fields and fixes the mount type to "VM"; exportServer and nbuMetaData stay null
 * until their setters run. Equality and hashing cover all seven instance fields and rely on the
 * nested objects' own equals and hashCode.
 */
package com.cyvira.spws.instantaccess.vmwarevm.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvira.spws.dto.NbuMetaData;

public class SpwsVmwareVmRequest {

	private String backupid;

	private String policy;

	private Long retention;

	@JsonProperty("livemount_type")
	private String livemountType;

	/**
	 * Static, so Jackson does not serialize it; it reaches the JSON only through livemountType,
	 * which the constructor sets from it.
	 */
	private static final String MOUNT_TYPE = "VM";

	private String exportServer;

	@JsonProperty("vmconfig")
	private SpwsVmwareVmConfig vmConfig;

	/**
	 * Package-private, so classes in this package can read or assign it directly without going
	 * through the setters.
	 */
	NbuMetaData nbuMetaData;

	/**
	 * The only constructor; it takes no export server or metadata, and livemountType starts as
	 * "VM" but setLivemountType can overwrite it.
	 */
	public SpwsVmwareVmRequest(String backupid, String policy, Long retention, SpwsVmwareVmConfig vmConfig) {
		super();
		this.backupid = backupid;
		this.policy = policy;
		this.vmConfig = vmConfig;
		this.retention = retention;
		this.livemountType = MOUNT_TYPE;
	}

	public String getBackupid() {
		return backupid;
	}

	public void setBackupid(String backupid) {
		this.backupid = backupid;
	}

	public String getPolicy() {
		return policy;
	}

	public void setPolicy(String policy) {
		this.policy = policy;
	}

	public String getExportServer() {
		return exportServer;
	}

	public void setExportServer(String exportServer) {
		this.exportServer = exportServer;
	}

	public Long getRetention() {
		return retention;
	}

	public void setRetention(Long retention) {
		this.retention = retention;
	}

	public String getLivemountType() {
		return livemountType;
	}

	public void setLivemountType(String livemountType) {
		this.livemountType = livemountType;
	}

	public SpwsVmwareVmConfig getVmConfig() {
		return vmConfig;
	}

	public void setVmConfig(SpwsVmwareVmConfig vmConfig) {
		this.vmConfig = vmConfig;
	}

	public NbuMetaData getNbuMetaData() {
		return nbuMetaData;
	}

	public void setNbuMetaData(NbuMetaData nbuMetaData) {
		this.nbuMetaData = nbuMetaData;
	}

	/**
	 * Replaces any existing metadata with a new NbuMetaData that holds only the given asset id, so
	 * calling it twice keeps just the second id.
	 */
	public void setNbuMetaData(String assetId) {
		this.nbuMetaData = new NbuMetaData();
		this.nbuMetaData.setAssetId(assetId);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same 31 * result + fieldHash scheme as the config. The config's hash leaves out
		// three of its fields, so requests whose configs differ only in those fields hash alike
		// and also compare equal.
		result = prime * result + ((backupid == null) ? 0 : backupid.hashCode());
		result = prime * result + ((livemountType == null) ? 0 : livemountType.hashCode());
		result = prime * result + ((nbuMetaData == null) ? 0 : nbuMetaData.hashCode());
		result = prime * result + ((policy == null) ? 0 : policy.hashCode());
		result = prime * result + ((exportServer == null) ? 0 : exportServer.hashCode());
		result = prime * result + ((retention == null) ? 0 : retention.hashCode());
		result = prime * result + ((vmConfig == null) ? 0 : vmConfig.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SpwsVmwareVmRequest other = (SpwsVmwareVmRequest) obj;
		if (backupid == null) {
			if (other.backupid != null)
				return false;
		} else if (!backupid.equals(other.backupid))
			return false;
		if (livemountType == null) {
			if (other.livemountType != null)
				return false;
		} else if (!livemountType.equals(other.livemountType))
			return false;
		if (nbuMetaData == null) {
			if (other.nbuMetaData != null)
				return false;
		} else if (!nbuMetaData.equals(other.nbuMetaData))
			return false;
		if (exportServer == null) {
			if (other.exportServer != null)
				return false;
		} else if (!exportServer.equals(other.exportServer))
			return false;
		if (policy == null) {
			if (other.policy != null)
				return false;
		} else if (!policy.equals(other.policy))
			return false;
		if (retention == null) {
			if (other.retention != null)
				return false;
		} else if (!retention.equals(other.retention))
			return false;
		if (vmConfig == null) {
			if (other.vmConfig != null)
				return false;
		} else if (!vmConfig.equals(other.vmConfig))
			return false;
		return true;
	}

	/**
	 * Prints non-null fields under the label "MsdpxInstantAccessVmRequest" and nests the config's
	 * own text. The constructor-set livemountType shows as "livemountType=VM" unless it has been
	 * changed.
	 */
	@Override
	public String toString() {
		return "MsdpxInstantAccessVmRequest ["
				+ (backupid != null ? "backupid=" + backupid + ", " : "")
				+ (policy != null ? "policy=" + policy + ", " : "")
				+ (retention != null ? "retention=" + retention + ", " : "")
				+ (exportServer != null ? "exportServer=" + exportServer + ", " : "")
				+ (livemountType != null ? "livemountType=" + livemountType + ", " : "")
				+ (vmConfig != null ? "vmConfig=" + vmConfig + ", " : "")
				+ (nbuMetaData != null ? "nbuMetaData=" + nbuMetaData : "") + "]";
	}
}
