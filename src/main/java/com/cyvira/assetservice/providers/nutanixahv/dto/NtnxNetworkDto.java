/*
 * Holds one network entry of an asset: its own id, the owning asset id, and the network UUID, MAC
 * address, IP address, host name and connection value. The five-argument constructor fills only
 * the descriptive fields and leaves both ids null for the setters. excludeNotSelectedFields nulls
 * the descriptive fields whose exact dotted path is not selected. equals and hashCode compare all
 * seven fields, so entries with the same data but different ids are unequal.
 */
package com.cyvira.assetservice.providers.nutanixahv.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.github.jasminb.jsonapi.annotations.Id;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.util.List;
import java.util.Objects;

/**
 * POJO class to hold asset's network information
 */
public class NtnxNetworkDto {

    @Id
    private Integer assetNetworkId;

    @EnableNBFilter
    private String networkUUID;

    @JsonIgnore
    private Integer assetId;

    @EnableNBFilter
    private String macAddress;

    @EnableNBFilter
    private String ipAddress;

    @EnableNBFilter
    private String hostName;

    /**
     * Stored as an Integer exactly as given, and set to null when excluded.
     */
    @EnableNBFilter
    private Integer isConnected;


    public NtnxNetworkDto() {
    }

    /**
     * Leaves assetNetworkId and assetId unset.
     */
    public NtnxNetworkDto(String networkUUID, String macAddress, String ipAddress, String hostName, Integer isConnected) {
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

    public void excludeNotSelectedFields(String prefix, List<String> fields) {
        // A null or empty selection keeps every field.
        if (null == fields || fields.isEmpty()) return;

        // Only the five descriptive fields are checked, so assetNetworkId and assetId survive any
        // selection. With prefix "n" and fields ["n.ipAddress"], only ipAddress and the two ids
        // remain non-null.
        StringBuilder sb = new StringBuilder();
        sb.setLength(0);
        if (!fields.contains(sb.append(prefix).append(".networkUUID").toString())) setNetworkUUID(null);
        sb.setLength(0);
        if (!fields.contains(sb.append(prefix).append(".macAddress").toString())) setMacAddress(null);
        sb.setLength(0);
        if (!fields.contains(sb.append(prefix).append(".ipAddress").toString())) setIpAddress(null);
        sb.setLength(0);
        if (!fields.contains(sb.append(prefix).append(".hostName").toString())) setHostName(null);
        sb.setLength(0);
        if (!fields.contains(sb.append(prefix).append(".isConnected").toString())) setIsConnected(null);
    }

    @Override
    public String toString() {
        return "NtnxNetworkDto{" +
                "assetNetworkID=" + assetNetworkId +
                ", networkUUID='" + networkUUID + '\'' +
                ", assetId=" + assetId +
                ", macAddress='" + macAddress + '\'' +
                ", ipAddress='" + ipAddress + '\'' +
                ", hostName='" + hostName + '\'' +
                ", isConnected=" + isConnected +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NtnxNetworkDto that = (NtnxNetworkDto) o;
        // Includes both ids, unlike the exclusion step, so two entries with the same address data
        // but different ids are unequal.
        return Objects.equals(assetNetworkId, that.assetNetworkId) &&
                Objects.equals(networkUUID, that.networkUUID) &&
                Objects.equals(assetId, that.assetId) &&
                Objects.equals(macAddress, that.macAddress) &&
                Objects.equals(ipAddress, that.ipAddress) &&
                Objects.equals(hostName, that.hostName) &&
                Objects.equals(isConnected, that.isConnected);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares.
        return Objects.hash(assetNetworkId, networkUUID, assetId, macAddress, ipAddress, hostName, isConnected);
    }
}
