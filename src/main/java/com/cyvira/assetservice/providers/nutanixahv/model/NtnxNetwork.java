/*
 * JPA entity for one row of AST_Nutanix_Networks, holding a network attachment's UUID, MAC and IP
 * addresses, hostname and a connection value, tied to an asset through the AssetId column. All
 * members read or write one field apart from the value-based toString, equals and hashCode, which
 * each cover all seven fields.
 */
package com.cyvira.assetservice.providers.nutanixahv.model;

import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "AST_Nutanix_Networks", schema = "NBWEBSVC", catalog = "NBDB")
public class NtnxNetwork implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Filled by the database on insert (IDENTITY), so it is null on instances built with either
     * constructor until they are saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "AssetNetworkID")
    @EnableNBFilter
    private Integer assetNetworkId;

    @Column(name = "NetworkUUID")
    @EnableNBFilter
    private String networkUUID;

    /**
     * With insertable = false and updatable = false, this column is left out of INSERT and UPDATE
     * statements, so setAssetId changes only the in-memory value. The column is filled from
     * outside this field and read back when the row is loaded.
     */
    @Column(name = "AssetId" ,insertable = false, updatable = false) 
    @EnableNBFilter
    private Integer assetId;

    @Column(name = "MacAddress")
    @EnableNBFilter
    private String macAddress;

    @Column(name = "IPAddress")
    @EnableNBFilter
    private String ipAddress;

    @Column(name = "Hostname")
    @EnableNBFilter
    private String hostName;

    /**
     * Kept as a nullable Integer rather than a boolean and compared as-is by equals.
     */
    @Column(name = "Is_Connected")
    @EnableNBFilter
    private Integer isConnected;

    /**
     * Required by JPA to build instances when loading rows.
     */
    public NtnxNetwork() {
        /*No Args Constructor*/
    }

    /**
     * Sets only the descriptive fields; the id and assetId stay null until the row is saved and
     * reloaded.
     */
    public NtnxNetwork(String networkUUID, String macAddress, String ipAddress, String hostName, Integer isConnected) {
        this.networkUUID = networkUUID;
        this.macAddress = macAddress;
        this.ipAddress = ipAddress;
        this.hostName = hostName;
        this.isConnected = isConnected;
    }

    public Integer getAssetNetworkId() {
        return assetNetworkId;
    }

    public void setAssetNetworkId(Integer assetNetworkId) {
        this.assetNetworkId = assetNetworkId;
    }

    public String getNetworkUUID() {
        return networkUUID;
    }

    public void setNetworkUUID(String networkUUID) {
        this.networkUUID = networkUUID;
    }

    public Integer getAssetId() {
        return assetId;
    }

    public void setAssetId(Integer assetId) {
        this.assetId = assetId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public Integer getIsConnected() {
        return isConnected;
    }

    public void setIsConnected(Integer isConnected) {
        this.isConnected = isConnected;
    }
    
    public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Quotes the string fields, so a null prints as 'null' and stays distinguishable from an empty
	 * value shown as ''.
	 */
	@Override
    public String toString() {
        return "NtnxNetwork{" +
                "assetNetworkID=" + assetNetworkId +
                ", networkUUID='" + networkUUID + '\'' +
                ", assetId=" + assetId +
                ", macAddress='" + macAddress + '\'' +
                ", ipAddress='" + ipAddress + '\'' +
                ", hostName='" + hostName + '\'' +
                ", isConnected=" + isConnected +
                '}';
    }

    /**
     * Compares all seven fields, including the generated id and assetId, so a new instance and its
     * saved copy differ once the id is assigned.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NtnxNetwork that = (NtnxNetwork) o;
        return Objects.equals(assetNetworkId, that.assetNetworkId) &&
                Objects.equals(networkUUID, that.networkUUID) &&
                Objects.equals(assetId, that.assetId) &&
                Objects.equals(macAddress, that.macAddress) &&
                Objects.equals(ipAddress, that.ipAddress) &&
                Objects.equals(hostName, that.hostName) &&
                Objects.equals(isConnected, that.isConnected);
    }

    /**
     * Hashes the same seven fields as equals; since all are mutable, changing one while the object
     * sits in a hash-based collection loses it there.
     */
    @Override
    public int hashCode() {
        return Objects.hash(assetNetworkId, networkUUID, assetId, macAddress, ipAddress, hostName, isConnected);
    }
}
