/*
 * Request body for creating or updating an AHV cluster asset, identified by cluster name and
 * carrying the UUID, ports, backup host, asset type, nested write attributes and a validate flag.
 * Jackson annotations fix the JSON names, keep the serialization settings out of the payload, and
 * assetType must be non-empty under bean validation. It also exposes audit attributes, a one-entry
 * map keyed by a numeric attribute id that holds the cluster name.
 */
package com.cyvira.assetservice.providers.nutanixahv.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.SerializationSettings;
import com.github.jasminb.jsonapi.annotations.Id;
import com.cyvira.assetservice.api.dto.asset.Asset;
import com.cyvira.assetservice.providers.nutanixahv.audit.NtnxAssetClusterAuditable;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * Write DTO for an AHV cluster asset
 *
 */
public class NtnxAssetClusterWrite implements Asset, NtnxAssetClusterAuditable {
    /**
     * The cluster name doubles as the JSON:API resource id.
     */
    @Id
    @EnableNBFilter
    private String clusterName;
    /**
     * Bound to the JSON name "commonAssetAttributes" even though the field is named differently.
     */
    @JsonProperty("commonAssetAttributes")
    private NtnxCommonAssetAttributesWriteDto commonAssetAttributesWriteDto;
    /**
     * Kept out of JSON and out of equals, hashCode and toString.
     */
    @JsonIgnore
    private SerializationSettings serializationSettings;
    @EnableNBFilter
    @JsonProperty("clusterUUID")
    private String clusterUUID;
    @EnableNBFilter
    @JsonProperty("port")
    private Integer port;
    @EnableNBFilter
    @JsonProperty("iSCSIPort")
    private Integer iSCSIPort;
    @EnableNBFilter
    @JsonProperty("backupHost")
    private String backupHost;
    @JsonProperty("assetType")
    @NotEmpty
    private String assetType;
    /**
     * Defaults to true, so a request that omits "validate" asks for validation.
     */
    @EnableNBFilter
    @JsonProperty("validate")
    private boolean validate = true;

    @Override
    public NtnxCommonAssetAttributesWriteDto getCommonAssetAttributes() {
        return commonAssetAttributesWriteDto;
    }

    public void setCommonAssetAttributes(NtnxCommonAssetAttributesWriteDto commonAssetAttributes) {
        this.commonAssetAttributesWriteDto = commonAssetAttributes;
    }

    public SerializationSettings getSerializationSettings() {
        return serializationSettings;
    }

    public void setSerializationSettings(SerializationSettings serializationSettings) {
        this.serializationSettings = serializationSettings;
    }

    public String getAssetType() {
        return assetType;
    }

    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    public String getClusterName() {
        return clusterName;
    }

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }

    public String getClusterUUID() {
        return clusterUUID;
    }

    public void setClusterUUID(String clusterUUID) {
        this.clusterUUID = clusterUUID;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public Integer getISCSIPort() {
        return iSCSIPort;
    }

    public void setISCSIPort(Integer iSCSIPort) {
        this.iSCSIPort = iSCSIPort;
    }

    public String getBackupHost() {
        return backupHost;
    }

    public void setBackupHost(String backupHost) {
        this.backupHost = backupHost;
    }

    public void setValidate(boolean validate) {
        this.validate =  validate;
    }

    public boolean getValidate() {
        return validate;
    }

    /**
     * Compares every payload field, including the nested attributes and the validate flag, but not
     * the serialization settings.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NtnxAssetClusterWrite that = (NtnxAssetClusterWrite) o;
        return Objects.equals(clusterName, that.clusterName)
                && Objects.equals(clusterUUID, that.clusterUUID)
                && Objects.equals(port, that.port)
                && Objects.equals(iSCSIPort, that.iSCSIPort)
                && Objects.equals(backupHost, that.backupHost)
                && Objects.equals(assetType, that.assetType)
                && Objects.equals(validate, that.validate)
                && Objects.equals(commonAssetAttributesWriteDto, that.commonAssetAttributesWriteDto);
    }

    @Override
    public int hashCode() {
        return Objects.hash(clusterName,
                clusterUUID,
                port,
                iSCSIPort,
                backupHost,
                assetType,
                validate,
                commonAssetAttributesWriteDto);
    }

    @Override
    public String toString() {
        // Unlike equals, the string leaves out the validate flag.
        return "NtnxAssetClusterWrite{"
                + "clusterName='" + clusterName + '\''
                + ", clusterUUID='" + clusterUUID + '\''
                + ", port='" + port + '\''
                + ", iSCSIPort='" + iSCSIPort + '\''
                + ", backupHost='" + backupHost + '\''
                + ", assetType='" + assetType + '\''
                + ", commonAssetAttributesWriteDto=" + commonAssetAttributesWriteDto
                + '}';
    }

    /**
     * Builds a new map on each call, so callers may change it freely; JsonIgnore keeps it out of
     * the payload.
     */
    @Override
    @JsonIgnore
    public Map<Integer, String> getAuditAttributes() {
        Map<Integer, String> assetAuditAttrs = new HashMap<>();
        // The cluster name, which may be null, is stored under attribute key 3303.
        assetAuditAttrs.put(3303, getClusterName());
        return assetAuditAttrs;
    }
}
