/*
 * JPA entity for the AST_Discovery_Host table, pairing a host id with an asset id. Both fields are
 * marked @Id, so a row is identified by the pair. Instances are built with the no-argument
 * constructor and filled through setters.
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
@Table(schema = "NBWEBSVC", name = "AST_Discovery_Host")
public class DiscoveryHost implements Serializable{
    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "HostId")
    private Integer hostId;

    /**
     * The asset id is part of the key and is annotated with a join table on AST_Asset that names
     * AssetId for both join columns.
     */
    @Id
    @JoinTable(name = "AST_Asset", joinColumns=@JoinColumn(name = "AssetId"), inverseJoinColumns = @JoinColumn(name = "AssetId"))
    private Integer assetId;

    public DiscoveryHost() {
        // Used for JPA
    }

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
