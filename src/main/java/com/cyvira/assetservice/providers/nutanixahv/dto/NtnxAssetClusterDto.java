/*
 * Read-side view of an AHV cluster asset that is returned as a JSON:API resource, with filterable
 * fields for backup host, cluster name, UUID, ports, credential presence and a nested block of
 * common attributes. excludeNotSelectedFields prunes the object to a caller's field selection by
 * setting unselected fields to null, and it hands nested selections to the common-attributes
 * object. setMetaFields copies the access control id from the nested block into the base asset's
 * metadata when that meta field is requested. Equality and hashing cover the flat fields only,
 * while toString also prints the nested block.
 */
package com.cyvira.assetservice.providers.nutanixahv.dto;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.assetservice.providerutils.dto.asset.BaseAsset;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * The resource type name and the path template with the id placeholder are used when the asset is
 * serialized as JSON:API, and properties are written in the listed order.
 */
@Type(value = "ahvAssetCluster", path = "/asset-service/workloads/ahv/assets/{id}")
@JsonPropertyOrder({"assetType", "backupHost", "clusterName", "clusterUUID", "commonAssetAttributes",
        "isCredentialPresent", "iSCSiPort", "port"})
public class NtnxAssetClusterDto extends BaseAsset {
    // Serves as the JSON:API resource id; the field-selection pruning below never clears it.
    @Id
    @EnableNBFilter
    private String guid;
    @EnableNBFilter
    private String assetType;
    @EnableNBFilter
    private String backupHost;
    @EnableNBFilter
    private String clusterName;
    @EnableNBFilter
    private String clusterUUID;
    @EnableNBFilter
    private Boolean isCredentialPresent;
    @EnableNBFilter
    private Integer iSCSiPort;
    @EnableNBFilter
    private Integer port;
    // The filter annotation names the nested type so that filters can reach into the common
    // attributes.
    @EnableNBFilter(type = "CyviRa.NtnxCommonAssetAttributesDto")
    private NtnxCommonAssetAttributesDto commonAssetAttributes;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getAssetType() {
        return assetType;
    }

    public void setAssetType(final String assetType) {
        this.assetType = assetType;
    }

    public String getBackupHost() {
        return backupHost;
    }

    public void setBackupHost(final String backupHost) {
        this.backupHost = backupHost;
    }

    public String getClusterName() {
        return clusterName;
    }

    public void setClusterName(final String clusterName) {
        this.clusterName = clusterName;
    }

    public String getClusterUUID() {
        return clusterUUID;
    }

    public void setClusterUUID(final String clusterUUID) {
        this.clusterUUID = clusterUUID;
    }

    public Boolean getIsCredentialPresent() {
        return isCredentialPresent;
    }

    public void setIsCredentialPresent(final Boolean isCredentialPresent) {
        this.isCredentialPresent = isCredentialPresent;
    }

    public Integer getiSCSiPort() {
        return iSCSiPort;
    }

    public void setiSCSiPort(final Integer iSCSiPort) {
        this.iSCSiPort = iSCSiPort;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(final Integer port) {
        this.port = port;
    }

    @Override
    public NtnxCommonAssetAttributesDto getCommonAssetAttributes() {
        return commonAssetAttributes;
    }

    public void setCommonAssetAttributes(final NtnxCommonAssetAttributesDto commonAssetAttributes) {
        this.commonAssetAttributes = commonAssetAttributes;
    }

    // A null or empty selection keeps every field. Otherwise each top-level field not named
    // exactly is set to null. For example, ["clusterName",
    // "commonAssetAttributes.accessControlId"] keeps clusterName, clears the other flat fields,
    // and prunes the nested block to the selected attribute.
    public void excludeNotSelectedFields(List<String> fields) {
        if (null == fields || fields.isEmpty()) {
            return;
        }
        if (!fields.contains("assetType")) {
            setAssetType(null);
        }
        if (!fields.contains("backupHost")) {
            setBackupHost(null);
        }
        if (!fields.contains("clusterName")) {
            setClusterName(null);
        }
        if (!fields.contains("clusterUUID")) {
            setClusterUUID(null);
        }
        if (!fields.contains("isCredentialPresent")) {
            setIsCredentialPresent(null);
        }
        if (!fields.contains("iSCSiPort")) {
            setiSCSiPort(null);
        }
        if (!fields.contains("port")) {
            setPort(null);
        }
        // When no selection starts with the nested name, the whole block is dropped.
        if (fields.stream().noneMatch(selection -> selection.startsWith("commonAssetAttributes"))) {
            setCommonAssetAttributes(null);
        } else if (!fields.contains("commonAssetAttributes") && commonAssetAttributes != null) {
            commonAssetAttributes.excludeNotSelectedFields("commonAssetAttributes", fields);
        }
    }

    // Leaves out commonAssetAttributes, matching equals, so two clusters that differ only in
    // nested attributes compare equal and hash alike.
    @Override
    public int hashCode() {
        return Objects.hash(assetType, backupHost, clusterName, clusterUUID, guid, isCredentialPresent, iSCSiPort, port);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // An exact class match is required, so a subclass instance never equals this class.
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        NtnxAssetClusterDto other = (NtnxAssetClusterDto) obj;
        return Objects.equals(assetType, other.assetType) && Objects.equals(backupHost, other.backupHost)
                && Objects.equals(clusterName, other.clusterName) && Objects.equals(clusterUUID, other.clusterUUID)
                && Objects.equals(guid, other.guid) && Objects.equals(iSCSiPort, other.iSCSiPort)
                && Objects.equals(isCredentialPresent, other.isCredentialPresent) && Objects.equals(port, other.port);
    }

    @Override
    public String toString() {
        return "NtnxAssetClusterDto [guid=" + guid + ", assetType=" + assetType + ", backupHost=" + backupHost
                + ", clusterName=" + clusterName + ", clusterUUID=" + clusterUUID + ", isCredentialPresent="
                + isCredentialPresent + ", iSCSiPort=" + iSCSiPort + ", port=" + port + ", commonAssetAttributes="
                + commonAssetAttributes + "]";
    }

    // A null set does nothing; only "accessControlId" is acted on, and its value is read from the
    // nested common attributes.
    public void setMetaFields(Set<String> metaFields) {
        if (Objects.nonNull(metaFields)) {
            if (metaFields.contains("accessControlId")) {
                this.setMetaAccessControlId(commonAssetAttributes.getAccessControlId());
            }
        }
    }

    public Map<String, Object> sortedAttributes() {
        return null;
    }
}
