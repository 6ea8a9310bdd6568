/*
 * Represents one server in an asset group: its name, a deletion flag and two permission flags, all
 * nullable wrappers. excludeNotSelectedFields nulls each field whose dotted path is absent from
 * the selection. That path is the given prefix, a dot and the field name. AssetGroupDto calls it
 * with the prefix "servers" for each server in its set. equals and hashCode compare all four
 * fields by value.
 */
package com.cyvira.assetservice.assetgroupmodel.dto;

import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.util.List;
import java.util.Objects;

public class AssetGroupServerDto {
	@EnableNBFilter
	private String serverName;

	private Boolean isDeleted;

	private Boolean hasVIEWPermission;

	private Boolean hasPROTECTPermission;

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public Boolean getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(Boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	public Boolean getHasVIEWPermission() {
		return hasVIEWPermission;
	}

	public void setHasVIEWPermission(Boolean hasVIEWPermission) {
		this.hasVIEWPermission = hasVIEWPermission;
	}

	public Boolean getHasPROTECTPermission() {
		return hasPROTECTPermission;
	}

	public void setHasPROTECTPermission(Boolean hasPROTECTPermission) {
		this.hasPROTECTPermission = hasPROTECTPermission;
	}

	/**
	 * A null or empty selection changes nothing. Example: prefix "servers" with
	 * ["servers.serverName"] keeps serverName and nulls isDeleted, hasVIEWPermission and
	 * hasPROTECTPermission. Matching is exact, so a bare "servers" entry keeps nothing here.
	 */
	public void excludeNotSelectedFields(String prefix, List<String> fields) {
		if(null == fields || fields.isEmpty())
			return;
		// One builder is reused; resetting its length before each check keeps the previous path
		// from prefixing the next one.
		StringBuilder sb = new StringBuilder();

		//exclude fields which are not selected
		sb.setLength(0);
		if(!fields.contains(sb.append(prefix).append(".serverName").toString())) {
			setServerName(null);
		}
		sb.setLength(0);
		if(!fields.contains(sb.append(prefix).append(".isDeleted").toString())) {
			setIsDeleted(null);
		}
		sb.setLength(0);
		if(!fields.contains(sb.append(prefix).append(".hasVIEWPermission").toString())) {
			setHasVIEWPermission(null);
		}
		sb.setLength(0);
		if(!fields.contains(sb.append(prefix).append(".hasPROTECTPermission").toString())) {
			setHasPROTECTPermission(null);
		}
	}

	@Override
	public int hashCode() {
		return Objects.hash(serverName, isDeleted, hasVIEWPermission, hasPROTECTPermission);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AssetGroupServerDto other = (AssetGroupServerDto) obj;
		return Objects.equals(serverName, other.serverName) && Objects.equals(isDeleted, other.isDeleted) && Objects.equals(hasVIEWPermission, other.hasVIEWPermission) && Objects.equals(hasPROTECTPermission, other.hasPROTECTPermission);
	}

	@Override
	public String toString() {
		return "AssetGroupServerDto [serverName=" + serverName + ", isDeleted=" + isDeleted + ", hasVIEWPermission=" + hasVIEWPermission + ", hasPROTECTPermission="
			   + hasPROTECTPermission + "]";
	}
}
