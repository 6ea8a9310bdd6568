/*
 * Write payload that Jackson selects when assetType is AVAILABILITY_GROUP. It adds a cluster name
 * and a group id, which is kept as raw text.
 */
package com.cyvira.assetservice.providers.mssql.dto;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.cyvira.assetservice.providers.mssql.enums.AssetType;

import java.util.Objects;
import java.util.UUID;

@JsonTypeName("AVAILABILITY_GROUP")
public class SqlWriteAvailabilityGroupDto extends SqlWriteDto{
	private String clusterName;
	private String groupId;

	/* (non-Javadoc)
	 * @see com.cyvira.assetservice.providers.mssql.dto.SqlWriteDto#getAssetType()
	 */
	@Override
	public AssetType getAssetType() {
		return AssetType.AVAILABILITY_GROUP;
	}

	public String getClusterName() {
		return clusterName;
	}

	public void setClusterName(String clusterName) {
		this.clusterName = clusterName;
	}

	/**
	 * Parses the stored text on every call. A null id returns null, while non-UUID text makes
	 * UUID.fromString throw IllegalArgumentException, so a bad id fails when it is read, not when
	 * it is set.
	 */
	public UUID getGroupId() {
		UUID uuid = null;
		if(!Objects.isNull(groupId)) {
			uuid = UUID.fromString(groupId);
		}
		return uuid;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	@Override
	public String toString() {
		return "SqlWriteAvailabilityGroupDto [clusterName=" + clusterName + ", groupId=" + groupId + "]";
	}
	
}
