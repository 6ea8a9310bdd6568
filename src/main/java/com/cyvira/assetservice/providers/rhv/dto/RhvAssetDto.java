/*
 * Carries one RHV virtual-machine asset as a JSON:API resource: scalar VM attributes, tag, network
 * and storage-domain sets, nested common attributes, and the asset-group relationship with its
 * meta. Callers fill it through setters. They can then call excludeNotSelectedFields to null out
 * attributes a client did not ask for, and setMetaFields to copy the access-control id from the
 * common attributes into meta. The audit methods read the same state, taking ids and names from
 * commonAssetAttributes when it is present. Asset groups travel one way in each direction:
 * assetGroupsInfo is only written out, and assetGroups is only read in.
 */
package com.cyvira.assetservice.providers.rhv.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.github.jasminb.jsonapi.RelType;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.RelationshipMeta;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.assetservice.api.dto.asset.CommonAssetAttributes;
import com.cyvira.assetservice.assetdbmodel.dto.AssetGroupInfoDto;
import com.cyvira.assetservice.providers.rhv.audit.RhvAssetAuditable;
import com.cyvira.assetservice.providerutils.dto.asset.BaseAsset;
import com.cyvira.assetservicecommon.dto.CommonAssetAttributesDto;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

@Type(value = "rhvAssetVM", path = "/asset-service/workloads/rhv/assets/{id}")
@JsonPropertyOrder(value = {  "assetType", "commonAssetAttributes", "cluster", "datacenter", "description", "isHighAvailability",
    "networks", "os", "osVersion", "rhvHost", "rhvManager", "rhvManagerVersion", "storageDomains", "tags", "templateName",
    "vmAbsolutePath", "vmUuid" })
public class RhvAssetDto extends BaseAsset implements RhvAssetAuditable {
  // JSON:API resource id. excludeNotSelectedFields never clears it, so a trimmed response still
  // identifies the asset.
  @Id
  @EnableNBFilter
  private String assetId;

  // Also never cleared by field selection, and getAuditAttributes always puts it into the audit
  // map.
  @EnableNBFilter
  private String assetType;

  @EnableNBFilter
  private String vmUuid;

  @EnableNBFilter
  private String cluster;

  @EnableNBFilter
  private String rhvHost;

  @EnableNBFilter
  private String datacenter;

  @EnableNBFilter
  private String description;

  @EnableNBFilter
  private String rhvManager;

  @EnableNBFilter
  private String rhvManagerVersion;

  @EnableNBFilter
  private String vmAbsolutePath;

  @EnableNBFilter
  private String templateName;

  @EnableNBFilter
  private String os;

  @EnableNBFilter
  private String osVersion;

  @EnableNBFilter
  private Boolean isHighAvailability;

  // Tags, networks and storage domains are whole sets: field selection keeps or nulls each set as
  // a unit, under the names tags, networks and storageDomains.
  @EnableNBFilter(type = "CyviRa.RhvTagDto", isRelation = true, isCollection = true)
  private Set<RhvTagDto> tags;

  @EnableNBFilter(type = "CyviRa.RhvNetworkDto", isRelation = true, isCollection = true)
  private Set<RhvNetworkDto> networks;

  @EnableNBFilter(type = "CyviRa.RhvStorageDomainDto", isRelation = true, isCollection = true)
  private Set<RhvStorageDomainDto> storageDomains;

  // Unlike the scalar fields, this nested object can be trimmed internally by selections that
  // begin with its name.
  @EnableNBFilter(type = "CyviRa.CommonAssetAttributesDto")
  private CommonAssetAttributesDto commonAssetAttributes;

  // Not in the JsonPropertyOrder list. It is still compared in equals and hashed, so two assets
  // that differ only here are unequal.
  private Map<String, Object> sortedAttributes;

  // Outgoing view of group membership. READ_ONLY makes Jackson write it but ignore it on input,
  // and the JSON:API converter exposes it as the assetGroups relationship with a related link
  // under asset-groups.
  @Relationship(
      value = "assetGroups",
      relType = RelType.RELATED,
      relatedPath = "asset-groups")
  @JsonProperty(access = JsonProperty.Access.READ_ONLY)
  private Set<AssetGroupInfoDto> assetGroupsInfo;

  // Incoming group membership. WRITE_ONLY makes Jackson accept it from a request body but never
  // write it, so responses carry groups only through assetGroupsInfo.
  @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
  private Set<RhvAssetGroupDto> assetGroups;

  // Holds the meta object of the assetGroups relationship rather than an ordinary attribute.
  @RelationshipMeta("assetGroups")
  private RhvMetaDto assetGroupMeta;

  public String getAssetId() {
    return assetId;
  }

  public void setAssetId(String assetId) {
    this.assetId = assetId;
  }

  public String getAssetType() {
    return assetType;
  }

  public void setAssetType(String assetType) {
    this.assetType = assetType;
  }

  public String getCluster() {
    return cluster;
  }

  public void setCluster(String cluster) {
    this.cluster = cluster;
  }

  public String getOs() {
    return os;
  }

  public void setOs(String os) {
    this.os = os;
  }

  public String getVmUuid() {
    return vmUuid;
  }

  public void setVmUuid(String vmUuid) {
    this.vmUuid = vmUuid;
  }

  public String getRhvHost() {
    return rhvHost;
  }

  public void setRhvHost(String hypervisorHost) {
    this.rhvHost = hypervisorHost;
  }

  public String getDatacenter() {
    return datacenter;
  }

  public void setDatacenter(String datacenter) {
    this.datacenter = datacenter;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getRhvManager() {
    return rhvManager;
  }

  public void setRhvManager(String rhvManager) {
    this.rhvManager = rhvManager;
  }

  public String getRhvManagerVersion() {
    return rhvManagerVersion;
  }

  public void setRhvManagerVersion(String rhvManagerversion) {
    this.rhvManagerVersion = rhvManagerversion;
  }

  public String getVmAbsolutePath() {
    return vmAbsolutePath;
  }

  public void setVmAbsolutePath(String vmAbsolutePath) {
    this.vmAbsolutePath = vmAbsolutePath;
  }

  public String getTemplateName() {
    return templateName;
  }

  public void setTemplateName(String templateName) {
    this.templateName = templateName;
  }

  public String getOsVersion() {
    return osVersion;
  }

  public void setOsVersion(String osVersion) {
    this.osVersion = osVersion;
  }

  public Boolean getIsHighAvailability() {
    return isHighAvailability;
  }

  public void setIsHighAvailability(Boolean isHighAvailability) {
    this.isHighAvailability = isHighAvailability;
  }

  public RhvMetaDto getAssetGroupMeta() {
    return assetGroupMeta;
  }

  public void setAssetGroupMeta(RhvMetaDto rhvMetaDto) {
    assetGroupMeta = rhvMetaDto;
  }

  // The declared return type is the wider CommonAssetAttributes from the overridden method. The
  // setter accepts only the concrete CommonAssetAttributesDto, whose methods
  // excludeNotSelectedFields and setMetaFields call.
  @Override
  public CommonAssetAttributes getCommonAssetAttributes() {
    return commonAssetAttributes;
  }

  public void setCommonAssetAttributes(CommonAssetAttributesDto commonAssetAttributes) {
    this.commonAssetAttributes = commonAssetAttributes;
  }

  // Named without the get prefix, so it is not a bean-style getter for sortedAttributes.
  public Map<String, Object> sortedAttributes() {
    return sortedAttributes;
  }

  public void setSortedAttributes(Map<String, Object> sortedAttributes) {
    this.sortedAttributes = sortedAttributes;
  }

  public Set<RhvTagDto> getTags() {
    return tags;
  }

  public void setTags(Set<RhvTagDto> tags) {
    this.tags = tags;
  }

  public Set<RhvNetworkDto> getNetworks() {
    return networks;
  }

  public void setNetworks(Set<RhvNetworkDto> networks) {
    this.networks = networks;
  }

  public Set<RhvStorageDomainDto> getStorageDomains() {
    return storageDomains;
  }

  public void setStorageDomains(Set<RhvStorageDomainDto> storageDomains) {
    this.storageDomains = storageDomains;
  }

  public Set<AssetGroupInfoDto> getAssetGroupsInfo() {
    return assetGroupsInfo;
  }

  public void setAssetGroupsInfo(Set<AssetGroupInfoDto> assetGroupsInfo) {
    this.assetGroupsInfo = assetGroupsInfo;
  }

  public Set<RhvAssetGroupDto> getAssetGroups() {
    return assetGroups;
  }

  public void setAssetGroups(Set<RhvAssetGroupDto> assetGroups) {
    this.assetGroups = assetGroups;
  }

  // Nulls each checked attribute whose name is absent from fields, so the serialized asset carries
  // only the requested ones; a null or empty list means no selection and leaves everything intact.
  // Names match exactly and case-sensitively. For example, fields ["os", "tags"] keeps os and
  // tags, clears cluster, datacenter, rhvHost and the other checked attributes, and drops
  // commonAssetAttributes because no entry starts with that name.
  public void excludeNotSelectedFields(final List<String> fields) {
    if (null == fields || fields.isEmpty()) {
      return;
    }

    if (!fields.contains("cluster")) {
      setCluster(null);
    }

    if (!fields.contains("datacenter")) {
      setDatacenter(null);
    }

    if (!fields.contains("rhvHost")) {
      setRhvHost(null);
    }

    if (!fields.contains("isHighAvailability")) {
      setIsHighAvailability(null);
    }

    if (!fields.contains("networks")) {
      setNetworks(null);
    }

    if (!fields.contains("os")) {
      setOs(null);
    }

    if (!fields.contains("osVersion")) {
      setOsVersion(null);
    }

    if (!fields.contains("rhvManager")) {
      setRhvManager(null);
    }

    if (!fields.contains("rhvManagerVersion")) {
      setRhvManagerVersion(null);
    }

    if (!fields.contains("storageDomains")) {
      setStorageDomains(null);
    }

    if (!fields.contains("tags")) {
      setTags(null);
    }

    if (!fields.contains("templateName")) {
      setTemplateName(null);
    }

    if (!fields.contains("vmAbsolutePath")) {
      setVmAbsolutePath(null);
    }

    if (!fields.contains("vmUuid")) {
      setVmUuid(null);
    }

    // Three outcomes for the nested object. If no entry starts with commonAssetAttributes, it is
    // dropped. If the bare name is listed, it is kept whole. If only prefixed entries such as
    // commonAssetAttributes.displayName are listed, the nested object trims itself against the
    // same list using that prefix.
    if (fields.stream().noneMatch(selection -> selection.startsWith("commonAssetAttributes"))) {
      setCommonAssetAttributes(null);
    } else if (!fields.contains("commonAssetAttributes") && null != commonAssetAttributes) {
      // This is reached only when a prefixed selection exists and commonAssetAttributes is set.
      commonAssetAttributes.excludeNotSelectedFields("commonAssetAttributes", fields);
    }
  }

  @Override
  public boolean equals(Object o) {
    // The getClass comparison means an instance of a subclass never equals an instance of this
    // class. Description, assetType and the asset-group fields take no part, so assets that differ
    // only in those compare equal.
    if (o == null || getClass() != o.getClass()) return false;
    if (this == o) return true;
    RhvAssetDto that = (RhvAssetDto) o;
    return Objects.equals(assetId, that.assetId)
        && Objects.equals(vmUuid, that.vmUuid)
        && Objects.equals(cluster, that.cluster)
        && Objects.equals(rhvHost, that.rhvHost)
        && Objects.equals(datacenter, that.datacenter)
        && Objects.equals(rhvManager, that.rhvManager)
        && Objects.equals(rhvManagerVersion, that.rhvManagerVersion)
        && Objects.equals(vmAbsolutePath, that.vmAbsolutePath)
        && Objects.equals(templateName, that.templateName)
        && Objects.equals(os, that.os)
        && Objects.equals(osVersion, that.osVersion)
        && Objects.equals(isHighAvailability, that.isHighAvailability)
        && Objects.equals(sortedAttributes, that.sortedAttributes)
        && Objects.equals(commonAssetAttributes, that.commonAssetAttributes)
        && Objects.equals(tags, that.tags)
        && Objects.equals(networks, that.networks)
        && Objects.equals(storageDomains, that.storageDomains);
  }

  @Override
  public int hashCode() {
    // Every field hashed here is also compared in equals, so equal instances hash alike.
    return Objects.hash(
        assetId,
        vmUuid,
        cluster,
        rhvHost,
        datacenter,
        rhvManager,
        rhvManagerVersion,
        vmAbsolutePath,
        templateName,
        osVersion,
        isHighAvailability,
        vmUuid,
        sortedAttributes,
        commonAssetAttributes,
        tags,
        networks,
        storageDomains);
  }

  // Lists attributes in a fixed order and leaves out the asset-group fields.
  @Override
  public String toString() {
    // The "hypervisorHost" label differs from the attribute name, "rhvHost".
    return "RhvAssetDto ["
        + "assetId="
        + assetId
        + ", vmUuid="
        + vmUuid
        + ", cluster="
        + cluster
        + ", hypervisorHost="
        + rhvHost
        + ", datacenter="
        + datacenter
        + ", rhvManager="
        + rhvManager
        + ", rhvManagerVersion="
        + rhvManagerVersion
        + ", vmAbsolutePath="
        + vmAbsolutePath
        + ", templateName="
        + templateName
        + ", os="
        + os
        + ", osVersion="
        + osVersion
        + ", isHighAvailability="
        + isHighAvailability
        + ", tags="
        + tags
        + ", networks="
        + networks
        + ", storageDomains="
        + storageDomains
        + ", commonAssetAttributes="
        + commonAssetAttributes
        + ", sortedAttributes="
        + sortedAttributes
        + "]";
  }

  @Override
  @JsonIgnore
  public Map<Integer, String> getAuditAttributes() {
    // Builds a fresh map on each call, keyed by fixed integer codes.
    Map<Integer, String> assetAuditAttrs = new HashMap<>();
    CommonAssetAttributes commonAssetAttrs = this.getCommonAssetAttributes();
    // The three common-attribute entries appear only when commonAssetAttributes is set; otherwise
    // the map holds just the asset type.
    if (null != commonAssetAttrs) {
      assetAuditAttrs.put(3302, commonAssetAttrs.getProviderGeneratedId());
      assetAuditAttrs.put(3303, commonAssetAttrs.getDisplayName());
      assetAuditAttrs.put(3304, commonAssetAttrs.getWorkloadType());
    }

    // Put unconditionally, so the key is present even when assetType is null, which HashMap
    // accepts.
    assetAuditAttrs.put(3305, this.getAssetType());
    return assetAuditAttrs;
  }

  @Override
  @JsonIgnore
  public String getRhvAssetId() {
    // Exposes the JSON:API id under the name the audit interface expects.
    return this.getAssetId();
  }

  @Override
  @JsonIgnore
  public String getProviderGeneratedId() {
    // Falls back to an empty string only when commonAssetAttributes is null. If the
    // common-attributes object is present but its id is null, null is returned.
    String providerGeneratedId = "";
    CommonAssetAttributes commonAssetAttrs = this.getCommonAssetAttributes();
    if (null != commonAssetAttrs) {
      providerGeneratedId = commonAssetAttrs.getProviderGeneratedId();
    }
    return providerGeneratedId;
  }

  /**
   * Do Set Meta Attributes if the fields availible
   *
   * @param metaFields names of the meta field attributes
   */
  public void setMetaFields(Set<String> metaFields) {
    // Reads commonAssetAttributes only when it is set, so requesting "accessControlId" on an
    // asset without common attributes leaves the meta field unset.
    if (Objects.nonNull(metaFields) && metaFields.contains("accessControlId")
        && null != commonAssetAttributes) {
      setMetaAccessControlId(commonAssetAttributes.getAccessControlId());
    }
  }
}
