/*
 * Entity for one row of the group-to-asset join table, identified by the pair of group id and
 * asset id through AssetToGroupMappingKeys.
 */
package com.cyvira.assetdb.assetgroup.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

@Entity
@Table(name="Ast_Asset_AstGroup_Mapping", schema="NBWEBSVC", catalog = "NBDB")
@IdClass(AssetToGroupMappingKeys.class)
public class AssetToGroupMapping implements Serializable {

	private static final long serialVersionUID = 5527081954132412270L;

    
	/**
	 * JPA uses the no-argument constructor when it loads rows.
	 */
	public AssetToGroupMapping() {
		super();
	}

	/**
	 * Builds a link to save, e.g. (5, 42) ties asset 42 to group 5.
	 */
	public AssetToGroupMapping(int assetGroupId, int assetId) {
		super();
		this.assetGroupId = assetGroupId;
		this.assetId = assetId;
	}

	@Id
	@Column(name = "AssetGroupId")
	private int assetGroupId;

	@Id
	@Column(name = "AssetId")
	private int assetId;

	public int getAssetGroupId() {
		return assetGroupId;
	}

	public void setAssetGroupId(int assetGroupId) {
		this.assetGroupId = assetGroupId;
	}

	public int getAssetId() {
		return assetId;
	}

	public void setAssetId(int assetId) {
		this.assetId = assetId;
	}
	
}
