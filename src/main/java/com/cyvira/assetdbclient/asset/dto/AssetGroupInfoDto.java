/*
 * Carries an asset group's id and display name as a JSON:API resource whose resource id is the id
 * field; equality covers both fields.
 */
package com.cyvira.assetdbclient.asset.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Objects;

/**
 * An asset group an asset belongs to: its id and display name (target of the asset's assetGroups
 * relationship).
 */
@Type(value = "assetGroup", path = "/asset-groups/{id}")
public class AssetGroupInfoDto extends CyviRaResource {

	@Id
	private String id;

	private String displayName;

	/**
	 * Leaves both fields null, so a deserializer can create the object before filling in its
	 * fields.
	 */
	public AssetGroupInfoDto() {
	}

	public AssetGroupInfoDto(String id, String displayName) {
		this.id = id;
		this.displayName = displayName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		AssetGroupInfoDto other = (AssetGroupInfoDto) obj;
		// Both fields take part, so group g1 named A and group g1 named B are unequal and a set
		// keeps both; null fields match only null.
		return Objects.equals(id, other.id) && Objects.equals(displayName, other.displayName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(id, displayName);
	}
}
