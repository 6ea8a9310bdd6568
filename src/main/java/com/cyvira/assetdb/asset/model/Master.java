/*
 * Maps the AST_Master join table as its own entity, with one row per link between a host and an
 * asset. Asset.masters uses the same table as a many-to-many. Both hostId and assetId are marked
 * @Id, so the pair identifies a row.
 */
package com.cyvira.assetdb.asset.model;

import static com.cyvira.assetdb.asset.model.AssetDBConstants.AST_MASTER;
import static com.cyvira.assetdb.asset.model.AssetDBConstants.NBWEBSVC;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.Table;

@Entity
@Table(name = AST_MASTER, schema = NBWEBSVC)
public class Master implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Host side of the link, matched to the HostId column of the join table.
     */
    @Id
    @Column(name = "HostId")
    private Integer hostId;

    @Id
    @JoinTable(name = "AST_Asset", joinColumns = @JoinColumn(name = "AssetId"),
            inverseJoinColumns = @JoinColumn(name = "AssetId"))
    private Integer assetId;

    public Integer getHostId() {
        return hostId;
    }

    public void setHostId(Integer hostId) {
        this.hostId = hostId;
    }

    public Integer getAssetId() {
        return assetId;
    }

    public void setAssetId(Integer assetId) {
        this.assetId = assetId;
    }

}
