/*
 * Maps one row of the asset-to-group join table, the same table that AssetGroup's assets
 * collection joins through, so links can be read or written as separate rows. Both columns
 * together form the key, which is declared by AssetToGroupMappingKeys.
 */
package com.cyvira.assetservice.assetgroupmodel.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

@Entity
@IdClass(AssetToGroupMappingKeys.class)
@Table(name = "Ast_Asset_AstGroup_Mapping", schema = "NBWEBSVC", catalog = "NBDB")
public class AssetToGroupMapping implements Serializable {

    private static final long serialVersionUID = 5527081954132412270L;

    @Id
    @Column(name = "AssetGroupId")
    private int assetGroupId;

    @Id
    @Column(name = "AssetId")
    private int assetId;

    /**
     * No-argument constructor that JPA needs to create loaded rows; both ids stay 0 until set.
     */
    public AssetToGroupMapping() {
        super();
    }

    public AssetToGroupMapping(int assetGroupId, int assetId) {
        this.assetGroupId = assetGroupId;
        this.assetId = assetId;
    }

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
