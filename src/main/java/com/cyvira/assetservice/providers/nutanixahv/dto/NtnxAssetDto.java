/*
 * Holds one AHV virtual machine asset as a JSON:API resource of type "ahvAssetVM": VM scalar
 * properties, nested networks and containers, common asset attributes and asset-group relationship
 * data. It also feeds audit records through the auditable interface. After the object is filled,
 * excludeNotSelectedFields trims it to a caller's field selection. It nulls unselected properties
 * and passes dotted sub-selections down to the nested networks and common attributes.
 * setMetaFields reads commonAssetAttributes when "accessControlId" is requested, so it must run
 * before trimming clears that object, or commonAssetAttributes must be selected. The audit and
 * provider-id methods derive from the common attributes and are hidden from JSON.
 */
package com.cyvira.assetservice.providers.nutanixahv.dto;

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
import com.cyvira.assetservice.providers.nutanixahv.audit.NtnxAssetAuditable;
import com.cyvira.assetservice.providerutils.dto.asset.BaseAsset;
import com.cyvira.assetservicecommon.dto.CommonAssetAttributesDto;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * The JSON:API type name and path template identify this resource, and the group DTO uses the same
 * path template under a different type. The property order fixes the serialized field order;
 * sortedAttributes is not listed in it and has no get-prefixed getter.
 */
@Type(value = "ahvAssetVM", path = "/asset-service/workloads/ahv/assets/{id}")
@JsonPropertyOrder(value = {"allowLiveMigrate", "assetType", "commonAssetAttributes", "cluster",
    "description", "diskCount", "haPriority", "hostUUID", "memory", "networks", "numCoresPerVcpu",
    "numVcpus", "ahvClusterVersion", "os", "powerState", "timeZone", "vmSize", "vmUUID",
    "containers"})
public class NtnxAssetDto extends BaseAsset implements NtnxAssetAuditable {

  // JSON:API resource id; excludeNotSelectedFields never clears it, so it survives any field
  // selection.
  @Id
  @EnableNBFilter
  private String assetId;

  @EnableNBFilter
  private Long vmSize;

  @EnableNBFilter
  private String cluster;

  @EnableNBFilter
  private Integer diskCount;

  @EnableNBFilter
  private String hostUUID;

  @EnableNBFilter
  private Integer memory;

  @EnableNBFilter
  private String os;

  @EnableNBFilter
  private String powerState;

  @EnableNBFilter
  private String vmUUID;

  @EnableNBFilter
  private String description;

  @EnableNBFilter
  private Integer allowLiveMigrate;

  @EnableNBFilter
  private Integer haPriority;

  @EnableNBFilter
  private Integer numCoresPerVcpu;

  @EnableNBFilter
  private Integer numVcpus;

  @EnableNBFilter
  private String timeZone;

  @EnableNBFilter
  private String assetType;

  @EnableNBFilter
  private String ahvClusterVersion;

  // Only the exact selection "containers" keeps this list, because containers are never trimmed
  // element by element the way networks are.
  @EnableNBFilter(
      type = "CyviRa.NtnxAssetContainerDto",
      isRelation = true,
      isCollection = true
  )
  private List<NtnxAssetContainerDto> containers;

  // Kept whole when "networks" is selected, trimmed per element for selections such as
  // "networks.x", and cleared when no selection starts with "networks".
  @EnableNBFilter(
      type = "CyviRa.NtnxNetworkDto",
      isRelation = true,
      isCollection = true
  )
  private Set<NtnxNetworkDto> networks;

  // Package-private and read through sortedAttributes() rather than a get-prefixed getter. It
  // takes part in equals, hashCode and toString, but excludeNotSelectedFields never clears it.
  Map<String, Object> sortedAttributes;

  @EnableNBFilter(
      type = "CyviRa.CommonAssetAttributesDto"
  )
  private CommonAssetAttributesDto commonAssetAttributes;

  // Read-only for JSON: written out as the "assetGroups" JSON:API relationship with related path
  // "asset-groups", but ignored on input.
  @Relationship(value = "assetGroups", relType = RelType.RELATED, relatedPath = "asset-groups")
  @JsonProperty(access = JsonProperty.Access.READ_ONLY)
  private Set<AssetGroupInfoDto> assetGroupsInfo;

  // Write-only counterpart of assetGroupsInfo: accepted from incoming JSON but never serialized,
  // so incoming and outgoing group data travel in different fields.
  @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
  private Set<NtnxAssetGroupDto> assetGroups;

  // Receives the meta block that belongs to the "assetGroups" relationship.
  @RelationshipMeta("assetGroups")
  private NtnxMetaDto assetGroupMeta;

  public String getAssetId() {
    return assetId;
  }

  public void setAssetId(String assetId) {
    this.assetId = assetId;
  }

  public Long getVmSize() {
    return vmSize;
  }

  public void setVmSize(Long vmSize) {
    this.vmSize = vmSize;
  }

  public String getCluster() {
    return cluster;
  }

  public void setCluster(String cluster) {
    this.cluster = cluster;
  }

  public Integer getDiskCount() {
    return diskCount;
  }

  public void setDiskCount(Integer diskCount) {
    this.diskCount = diskCount;
  }

  public String getHostUUID() {
    return hostUUID;
  }

  public void setHostUUID(String hostUUID) {
    this.hostUUID = hostUUID;
  }

  public Integer getMemory() {
    return memory;
  }

  public void setMemory(Integer memory) {
    this.memory = memory;
  }

  public String getOs() {
    return os;
  }

  public void setOs(String os) {
    this.os = os;
  }

  public String getPowerState() {
    return powerState;
  }

  public void setPowerState(String powerState) {
    this.powerState = powerState;
  }

  public String getVmUUID() {
    return vmUUID;
  }

  public void setVmUUID(String vmUUID) {
    this.vmUUID = vmUUID;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public Integer getAllowLiveMigrate() {
    return allowLiveMigrate;
  }

  public void setAllowLiveMigrate(Integer allowLiveMigrate) {
    this.allowLiveMigrate = allowLiveMigrate;
  }

  public Integer getHaPriority() {
    return haPriority;
  }

  public void setHaPriority(Integer haPriority) {
    this.haPriority = haPriority;
  }

  public Integer getNumCoresPerVcpu() {
    return numCoresPerVcpu;
  }

  public void setNumCoresPerVcpu(Integer numCoresPerVcpu) {
    this.numCoresPerVcpu = numCoresPerVcpu;
  }

  public Integer getNumVcpus() {
    return numVcpus;
  }

  public void setNumVcpus(Integer numVcpus) {
    this.numVcpus = numVcpus;
  }

  public String getTimeZone() {
    return timeZone;
  }

  public void setTimeZone(String timeZone) {
    this.timeZone = timeZone;
  }

  public String getAssetType() {
    return assetType;
  }

  public void setAssetType(String assetType) {
    this.assetType = assetType;
  }

  public String getAhvClusterVersion() {
    return ahvClusterVersion;
  }

  // The parameter name differs from the field, but the value is stored in ahvClusterVersion.
  public void setAhvClusterVersion(String nutanixClusterVersion) {
    this.ahvClusterVersion = nutanixClusterVersion;
  }

  public Set<NtnxNetworkDto> getNetworks() {
    return networks;
  }

  public void setNetworks(Set<NtnxNetworkDto> networks) {
    this.networks = networks;
  }

  public Map<String, Object> sortedAttributes() {
    return sortedAttributes;
  }

  public void setSortedAttributes(Map<String, Object> sortedAttributes) {
    this.sortedAttributes = sortedAttributes;
  }

  // Returns the base CommonAssetAttributes type while the field holds the concrete DTO.
  // excludeNotSelectedFields uses the field directly so it can call the DTO's trimming method.
  @Override
  public CommonAssetAttributes getCommonAssetAttributes() {
    return commonAssetAttributes;
  }

  public void setCommonAssetAttributes(CommonAssetAttributesDto commonAssetAttributes) {
    this.commonAssetAttributes = commonAssetAttributes;
  }

  public NtnxMetaDto getAssetGroupMeta() {
    return assetGroupMeta;
  }

  public void setAssetGroupMeta(NtnxMetaDto ntnxMetaDto) {
    assetGroupMeta = ntnxMetaDto;
  }

  public Set<AssetGroupInfoDto> getAssetGroupsInfo() {
    return assetGroupsInfo;
  }

  public void setAssetGroupsInfo(Set<AssetGroupInfoDto> assetGroupsInfo) {
    this.assetGroupsInfo = assetGroupsInfo;
  }

  public Set<NtnxAssetGroupDto> getAssetGroups() {
    return assetGroups;
  }

  public void setAssetGroups(Set<NtnxAssetGroupDto> assetGroups) {
    this.assetGroups = assetGroups;
  }

  public List<NtnxAssetContainerDto> getContainers() {
    return containers;
  }

  public void setContainers(List<NtnxAssetContainerDto> containers) {
    this.containers = containers;
  }

  // A null or empty selection means keep everything, so nothing changes; otherwise each scalar is
  // nulled unless its exact name appears. For example, ["cluster","networks.name"] keeps cluster
  // and nulls vmSize, os and the other scalars. It also nulls containers and
  // commonAssetAttributes, and keeps networks while each element trims itself. assetId,
  // sortedAttributes and the asset-group fields are never touched.
  public void excludeNotSelectedFields(List<String> fields) {
    if (null == fields || fields.isEmpty()) {
      return;
    }
    if (!fields.contains("vmSize")) {
      this.setVmSize(null);
    }
    if (!fields.contains("cluster")) {
      this.setCluster(null);
    }
    if (!fields.contains("diskCount")) {
      this.setDiskCount(null);
    }
    if (!fields.contains("hostUUID")) {
      this.setHostUUID(null);
    }
    if (!fields.contains("memory")) {
      this.setMemory(null);
    }
    if (!fields.contains("os")) {
      this.setOs(null);
    }
    if (!fields.contains("powerState")) {
      this.setPowerState(null);
    }
    if (!fields.contains("vmUUID")) {
      this.setVmUUID(null);
    }
    if (!fields.contains("description")) {
      this.setDescription(null);
    }
    if (!fields.contains("allowLiveMigrate")) {
      this.setAllowLiveMigrate(null);
    }
    if (!fields.contains("haPriority")) {
      this.setHaPriority(null);
    }
    if (!fields.contains("numCoresPerVcpu")) {
      this.setNumCoresPerVcpu(null);
    }
    if (!fields.contains("numVcpus")) {
      this.setNumVcpus(null);
    }
    if (!fields.contains("timeZone")) {
      this.setTimeZone(null);
    }
    if (!fields.contains("assetType")) {
      this.setAssetType(null);
    }
    if (!fields.contains("ahvClusterVersion")) {
      this.setAhvClusterVersion(null);
    }

    // A dotted selection such as "containers.x" still clears the list here; only the bare name
    // keeps it.
    if (!fields.contains("containers")) {
      this.setContainers(null);
    }

    // A prefix test decides whether the set survives at all. An exact "networks" keeps every
    // element whole. Otherwise only sub-selections are present, so each non-null element trims
    // itself using the "networks" prefix and the full selection list. Null elements are skipped.
    if (fields.stream().noneMatch(selection -> selection.startsWith("networks"))) {
      this.setNetworks(null);
    } else if (!fields.contains("networks") && this.networks != null) {
      for (NtnxNetworkDto asset : networks) {
        if (asset != null) {
          asset.excludeNotSelectedFields("networks", fields);
        }
      }
    }

    // The same three-way rule as networks applies. No matching prefix clears the attributes, the
    // exact name keeps them whole, and sub-selections alone trim them in place.
    if (fields.stream().noneMatch(selection -> selection.startsWith("commonAssetAttributes"))) {
      this.setCommonAssetAttributes(null);
    } else if (!fields.contains("commonAssetAttributes") && this.commonAssetAttributes != null) {
      this.commonAssetAttributes.excludeNotSelectedFields("commonAssetAttributes", fields);
    }
  }

  // Equality covers the VM properties, networks, containers, sortedAttributes and common
  // attributes, but not the asset-group fields or the relationship meta. hashCode hashes the same
  // set, so any change must keep the two in step.
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    NtnxAssetDto that = (NtnxAssetDto) o;
    return Objects.equals(assetId, that.assetId) && Objects.equals(vmSize, that.vmSize)
        && Objects.equals(cluster, that.cluster) && Objects.equals(diskCount, that.diskCount)
        && Objects.equals(hostUUID, that.hostUUID) && Objects.equals(memory, that.memory)
        && Objects.equals(os, that.os) && Objects.equals(powerState, that.powerState)
        && Objects.equals(vmUUID, that.vmUUID) && Objects.equals(description, that.description)
        && Objects.equals(allowLiveMigrate, that.allowLiveMigrate)
        && Objects.equals(haPriority, that.haPriority)
        && Objects.equals(numCoresPerVcpu, that.numCoresPerVcpu)
        && Objects.equals(numVcpus, that.numVcpus) && Objects.equals(timeZone, that.timeZone)
        && Objects.equals(assetType, that.assetType)
        && Objects.equals(ahvClusterVersion, that.ahvClusterVersion)
        && Objects.equals(networks, that.networks)
        && Objects.equals(sortedAttributes, that.sortedAttributes)
        && Objects.equals(commonAssetAttributes, that.commonAssetAttributes)
        && Objects.equals(containers, that.containers);
  }

  @Override
  public int hashCode() {
    return Objects.hash(assetId, vmSize, cluster, diskCount, hostUUID, memory, os, powerState,
        vmUUID, description, allowLiveMigrate, haPriority, numCoresPerVcpu, numVcpus, timeZone,
        assetType, ahvClusterVersion, networks, sortedAttributes, commonAssetAttributes,
        containers);
  }

  @Override
  public String toString() {
    // The containers list is printed under the label containerNames.
    return "NtnxAssetDto{" + "assetId='" + assetId + '\'' + ", vmSize=" + vmSize + ", cluster='"
        + cluster + '\'' + ", diskCount=" + diskCount + ", hostUUID='" + hostUUID + '\''
        + ", memory=" + memory + ", os='" + os + '\'' + ", powerState='" + powerState + '\''
        + ", vmUUID='" + vmUUID + '\'' + ", description='" + description + '\''
        + ", allowLiveMigrate=" + allowLiveMigrate + ", haPriority=" + haPriority
        + ", numCoresPerVcpu=" + numCoresPerVcpu + ", numVcpus=" + numVcpus + ", timeZone='"
        + timeZone + '\'' + ", assetType='" + assetType + '\''
        + ", ahvClusterVersion='" + ahvClusterVersion + '\'' + ", networks=" + networks
        + ", sortedAttributes=" + sortedAttributes + ", commonAssetAttributes="
        + commonAssetAttributes + ", containerNames=" + containers + '}';
  }

  @Override
  @JsonIgnore
  public String getNtnxAssetId() {
    return getAssetId();
  }

  @JsonIgnore
  @Override
  public Map<Integer, String> getAuditAttributes() {
    final Map<Integer, String> assetAuditAttrs = new HashMap<>();
    final CommonAssetAttributes commonAssetAttrs = this.getCommonAssetAttributes();
    if (null != commonAssetAttrs) {
      assetAuditAttrs.put(3302, commonAssetAttrs.getProviderGeneratedId()); //PROVIDER_IDENTIFIER
      assetAuditAttrs.put(3303, commonAssetAttrs.getDisplayName()); //NAME
      assetAuditAttrs.put(3304, commonAssetAttrs.getWorkloadType()); //WORKLOAD_TYPE
      assetAuditAttrs.put(3305, this.getAssetType()); //TYPE

    }
    return assetAuditAttrs;
  }

  @Override
  @JsonIgnore
  public String getProviderGeneratedId() {
    // Falls back to an empty string rather than null when no common attributes are set; when they
    // are set, their value is returned as is, null included.
    String providerGeneratedId = "";
    final CommonAssetAttributes commonAssetAttrs = this.getCommonAssetAttributes();
    if (null != commonAssetAttrs) {
      providerGeneratedId = commonAssetAttrs.getProviderGeneratedId();
    }
    return providerGeneratedId;
  }

  // Acts only when the set contains "accessControlId"; it then copies the access control id from
  // the common attributes into the inherited meta field, so commonAssetAttributes must be non-null
  // at that point. A null set, or one without that key, leaves the meta untouched.
  public void setMetaFields(Set<String> metaFields) {
    if (Objects.nonNull(metaFields) && metaFields.contains("accessControlId")) {
      this.setMetaAccessControlId(commonAssetAttributes.getAccessControlId());
    }
  }
}
