/*
 * Maps one row of the asset group servers table to a JPA entity. Its key is the pair of its owning
 * AssetGroup and a server name, declared through AssetGroupServerKeys. The group is loaded lazily,
 * and equals checks the group by reference while hashCode uses only the name.
 */
package com.cyvira.assetservice.assetgroupmodel.model;

import com.cyvira.assetservice.assetgroupmodel.AssetGroupConstants;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * A server (e.g. a cluster) an asset group is limited to; one row per group and server name.
 */
@Entity
@Table(name = AssetGroupConstants.AST_ASTGROUP_SERVERS, schema = AssetGroupConstants.NBWEBSVC,
        catalog = AssetGroupConstants.CATALOG)
@IdClass(AssetGroupServerKeys.class)
public class AssetGroupServer implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Serves both as the join on AssetGroupId and as one half of the key; LAZY defers loading the
     * group until it is first read.
     */
    @Id
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "AssetGroupId", referencedColumnName = "AssetGroupId")
    private AssetGroup assetGroup;

    @Id
    @Column(name = "ServerName")
    private String serverName;

    public AssetGroup getAssetGroup() {
        return assetGroup;
    }

    public void setAssetGroup(AssetGroup assetGroup) {
        this.assetGroup = assetGroup;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Compared by server name within the same group object, so a group holds each server once.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AssetGroupServer other = (AssetGroupServer) obj;
        // Groups are compared with ==, not equals, so two rows naming the same server under two
        // separate AssetGroup instances of the same database row are unequal.
        return assetGroup == other.assetGroup && Objects.equals(serverName, other.serverName);
    }

    @Override
    public int hashCode() {
        // Hashes the name alone, which stays consistent with equals because equal rows always
        // share a name.
        return Objects.hashCode(serverName);
    }
}
