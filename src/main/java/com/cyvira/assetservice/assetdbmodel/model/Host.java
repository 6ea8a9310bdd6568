/*
 * Maps one row of the host table to a JPA entity holding a name, IP address, uuid, creator and
 * first and last discovery timestamps. The table's name, schema and catalog come from
 * AssetDBConstants. The database assigns the id, while equals and hashCode rest on the uuid alone.
 * So a host built in memory and one read back with the same uuid count as one host in a set or
 * map.
 */
package com.cyvira.assetservice.assetdbmodel.model;

import com.cyvira.assetservice.api.dto.asset.enums.CreatedBy;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A row of the host table: a master server or discovery host named by its uuid, with when it was
 * first and last discovered and how it came in.
 */
@Entity
@Table(name = AssetDBConstants.AST_HOST, schema = AssetDBConstants.NBWEBSVC, catalog = AssetDBConstants.CATALOG)
public class Host implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Filled by the database's identity column when the row is inserted, so it stays null on a new
   * Host until then.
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

  /**
   * Stored through the CreatedBy.Convert converter named here rather than the enum's default
   * mapping, so the column holds whatever that converter writes.
   */
  @Convert(converter = CreatedBy.Convert.class)
  @Column(name = "CreatedBy")
  private CreatedBy createdBy;

  @Temporal(TemporalType.TIMESTAMP)
  @Column(name = "FirstDiscoveredTime")
  private Date firstDiscoveredTime;

  @Temporal(TemporalType.TIMESTAMP)
  @Column(name = "LastDiscoveredTime")
  private Date lastDiscoveredTime;

  public Host() {
  }

  /**
   * Leaves the id, creator and both discovery times null; callers set them separately.
   */
  public Host(String hostName, String ipAddress, String uuid) {
    this.hostName = hostName;
    this.ipAddress = ipAddress;
    this.uuid = uuid;
  }

  public Integer getHostId() {
    return hostId;
  }

  public void setHostId(Integer hostId) {
    this.hostId = hostId;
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

  public CreatedBy getCreatedBy() {
    return createdBy;
  }

  public void setCreatedBy(CreatedBy createdBy) {
    this.createdBy = createdBy;
  }

  public Date getFirstDiscoveredTime() {
    return firstDiscoveredTime;
  }

  public void setFirstDiscoveredTime(Date firstDiscoveredTime) {
    this.firstDiscoveredTime = firstDiscoveredTime;
  }

  public Date getLastDiscoveredTime() {
    return lastDiscoveredTime;
  }

  public void setLastDiscoveredTime(Date lastDiscoveredTime) {
    this.lastDiscoveredTime = lastDiscoveredTime;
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
    // Name and IP address play no part, and two hosts whose uuid is null are equal, since
    // Objects.equals(null, null) is true.
    return Objects.equals(uuid, ((Host) obj).uuid);
  }

  @Override
  public int hashCode() {
    // Uses only the uuid so it agrees with equals; changing the uuid of a host already held in a
    // HashSet leaves it in the wrong bucket.
    return Objects.hashCode(uuid);
  }

  @Override
  public String toString() {
    // Leaves out both discovery timestamps.
    return "Host [hostId=" + hostId + ", hostName=" + hostName + ", ipAddress=" + ipAddress + ", uuid=" + uuid
        + ", createdBy=" + createdBy + "]";
  }
}
