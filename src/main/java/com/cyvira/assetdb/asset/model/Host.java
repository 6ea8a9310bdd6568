/*
 * JPA entity for a host row with a database-generated id and name, IP address and uuid columns.
 * The id has a getter but no setter, so only the persistence provider fills it. Identity rests on
 * the uuid alone, which is also how AssetDBServiceImpl finds the reporting master.
 */
package com.cyvira.assetdb.asset.model;

import static com.cyvira.assetdb.asset.model.AssetDBConstants.AST_HOST;
import static com.cyvira.assetdb.asset.model.AssetDBConstants.CATALOG;
import static com.cyvira.assetdb.asset.model.AssetDBConstants.NBWEBSVC;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Represents AST_Host table object: a host (master server or discovery host) named by its uuid.
 */
@Entity
@Table(name = AST_HOST, schema = NBWEBSVC, catalog = CATALOG)
public class Host implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null until the database assigns it on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "HostId")
    private Integer hostId;

    @Column(name = "HostName")
    private String hostName;

    @Column(name = "IpAddress")
    private String ipAddress;

    @Column(name = "UUID")
    private String uuid;

    public Integer getHostId() {
        return hostId;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Hosts are the same host when their uuids are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // Two hosts that both have a null uuid compare equal, whatever their ids or names.
        return Objects.equals(uuid, ((Host) obj).uuid);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the uuid; a null uuid hashes to 0.
        return Objects.hashCode(uuid);
    }

    @Override
    public String toString() {
        // Prints all four columns, including the IP address.
        return "Host [hostId=" + hostId + ", hostName=" + hostName + ", ipAddress=" + ipAddress + ", uuid=" + uuid + "]";
    }
}
