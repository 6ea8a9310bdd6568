/*
 * JPA entity for the AST_Master table with the same shape as the discovery host model. A host id
 * and an asset id are both marked @Id, so together they identify a row.
 */
package com.cyvira.assetservice.assetdbmodel.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.Table;

@Entity
@Table(schema = "NBWEBSVC", name = "AST_Master")
public class Master implements Serializable{
    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "HostId")
    private Integer hostId;

    @Id
    @JoinTable(name = "AST_Asset", joinColumns = @JoinColumn(name = "AssetId"), inverseJoinColumns = @JoinColumn(name = "AssetId"))
    private Integer assetId;

    /**
     * No-argument constructor for the persistence provider; both key fields stay null until set.
     */
    public Master(){}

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
