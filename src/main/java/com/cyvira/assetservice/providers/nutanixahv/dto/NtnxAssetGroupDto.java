/*
 * Holds an AHV asset group as JSON:API type "ahvAssetVMGroup": type, description, query filters,
 * common attributes, member servers and permission flags. Its text fields carry bean-validation
 * limits. excludeNotSelectedFields trims it to a field selection the same way the asset DTO does,
 * passing dotted "servers" and "commonAssetAttributes" selections down to the nested objects.
 * getAuditAttributes builds the audit record from these fields, including a comma-joined list of
 * server names. It reads the display name from commonAssetAttributes, so that object must be set
 * before auditing, and setMetaFields needs it too when "accessControlId" is requested.
 */
package com.cyvira.assetservice.providers.nutanixahv.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.assetservice.assetgroupmodel.dto.AssetGroupServerDto;
import com.cyvira.assetservice.providers.nutanixahv.audit.NtnxAssetGroupAuditable;
import com.cyvira.assetservice.providerutils.dto.asset.BaseAsset;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.Size;

@Type(value = "ahvAssetVMGroup", path = "/asset-service/workloads/ahv/assets/{id}")
@JsonPropertyOrder(value = {"assetType", "commonAssetAttributes", "consistentProtectPermission",
    "consistentViewPermission", "description", "isdeletedAny", "oDataQueryFilter",
    "vipQueryFilter", "servers", "sortedAttributes"})
public class NtnxAssetGroupDto extends BaseAsset
    implements NtnxAssetGroupAuditable {

  // id and assetType must be non-empty whenever bean validation runs; excludeNotSelectedFields
  // never clears id.
  @Id
  @NotEmpty
  @EnableNBFilter
  private String id;

  @NotEmpty
  @Size(min = 1, max = 128)
  @EnableNBFilter
  private String assetType;

  // The size limits reject empty or over-long strings but, as with bean validation in general, let
  // null pass, so description and oDataQueryFilter are optional.
  @Size(min = 1, max = 1024)
  @EnableNBFilter
  private String description;

  @Size(min = 1, max = 4096)
  @EnableNBFilter
  private String oDataQueryFilter;

  @EnableNBFilter
  @JsonProperty
  private String vipQueryFilter;

  @EnableNBFilter(
      type = "CyviRa.NtnxCommonAssetAttributesDto"
  )
  private NtnxCommonAssetAttributesDto commonAssetAttributes;

  // Kept whole on an exact "servers" selection, trimmed per element for dotted selections, and
  // cleared when no selection starts with "servers".
  @EnableNBFilter(
      isRelation = true,
      type = "CyviRa.AssetGroupServerDto"
  )
  private Set<AssetGroupServerDto> servers;

  // These flags are not part of the audit record, and each survives trimming only when its exact
  // name is selected.
  private Boolean isdeletedAny;

  private Boolean consistentViewPermission;

  private Boolean consistentProtectPermission;

  // Unlike in the asset DTO, this map has a get-prefixed getter, appears in the property order,
  // and is cleared when "sortedAttributes" is not selected.
  Map<String, Object> sortedAttributes;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getAssetType() {
    return assetType;
  }

  public void setAssetType(String assetType) {
    this.assetType = assetType;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getoDataQueryFilter() {
    return oDataQueryFilter;
  }

  public void setoDataQueryFilter(String oDataQueryFilter) {
    this.oDataQueryFilter = oDataQueryFilter;
  }

  public String getVipQueryFilter() {
    return vipQueryFilter;
  }

  public void setVipQueryFilter(String vipQueryFilter) {
    this.vipQueryFilter = vipQueryFilter;
  }

  @Override
  public NtnxCommonAssetAttributesDto getCommonAssetAttributes() {
    return commonAssetAttributes;
  }

  public void setCommonAssetAttributes(NtnxCommonAssetAttributesDto commonAssetAttributes) {
    this.commonAssetAttributes = commonAssetAttributes;
  }

  public Set<AssetGroupServerDto> getServers() {
    return servers;
  }

  public void setServers(Set<AssetGroupServerDto> servers) {
    this.servers = servers;
  }

  public Boolean getIsdeletedAny() {
    return isdeletedAny;
  }

  public void setIsdeletedAny(Boolean isdeletedAny) {
    this.isdeletedAny = isdeletedAny;
  }

  public Boolean getConsistentViewPermission() {
    return consistentViewPermission;
  }

  public void setConsistentViewPermission(Boolean consistentViewPermission) {
    this.consistentViewPermission = consistentViewPermission;
  }

  public Boolean getConsistentProtectPermission() {
    return consistentProtectPermission;
  }

  public void setConsistentProtectPermission(Boolean consistentProtectPermission) {
    this.consistentProtectPermission = consistentProtectPermission;
  }

  public Map<String, Object> getSortedAttributes() {
    return sortedAttributes;
  }

  public void setSortedAttributes(Map<String, Object> sortedAttributes) {
    this.sortedAttributes = sortedAttributes;
  }

  @JsonIgnore
  @Override
  public Map<Integer, String> getAuditAttributes() {
    final Map<Integer, String> assetGroupAuditAttrs = new HashMap<>();
    assetGroupAuditAttrs.put(3207, getCommonAssetAttributes().getDisplayName()); //NAME
    assetGroupAuditAttrs.put(3208, getDescription()); //DESCRIPTION
    assetGroupAuditAttrs.put(3209, WorkloadType.AHV.getDisplayName()); //WORKLOAD_TYPE
    assetGroupAuditAttrs.put(3210, getAssetType()); //TYPE
    assetGroupAuditAttrs.put(3211, getoDataQueryFilter()); //FILTER
    assetGroupAuditAttrs.put(3213, getServersListAsString()); //SERVERS

    return assetGroupAuditAttrs;
  }

  @Override
  @JsonIgnore
  public String getNtnxAssetGroupId() {
    return getId();
  }

  // A null or empty selection keeps everything; otherwise scalars and flags need their exact name.
  // For example, ["description","servers.serverName"] keeps description and nulls assetType, both
  // filters, sortedAttributes, the flags and commonAssetAttributes. It keeps servers, with each
  // element trimming itself.
  public void excludeNotSelectedFields(List<String> fields) {
    if (null == fields || fields.isEmpty()) {
      return;
    }
    if (!fields.contains("assetType")) {
      this.setAssetType(null);
    }
    if (!fields.contains("description")) {
      this.setDescription(null);
    }
    if (!fields.contains("oDataQueryFilter")) {
      this.setoDataQueryFilter(null);
    }
    if (!fields.contains("vipQueryFilter")) {
      this.setVipQueryFilter(null);
    }
    if (!fields.contains("sortedAttributes")) {
      this.setSortedAttributes(null);
    }

    // The prefix test keeps the set. An exact "servers" keeps every element whole, while dotted
    // sub-selections alone make each non-null element trim itself under the "servers" prefix.
    if (fields.stream().noneMatch(selection -> selection.startsWith("servers"))) {
      this.setServers(null);
    } else if (!fields.contains("servers") && this.servers != null) {
      for (AssetGroupServerDto asset : servers) {
        if (asset != null) {
          asset.excludeNotSelectedFields("servers", fields);
        }
      }
    }
    // The common attributes follow the same rule and are trimmed in place under the
    // "commonAssetAttributes" prefix.
    if (fields.stream()
        .noneMatch(selection -> selection.startsWith("commonAssetAttributes"))) {
      this.setCommonAssetAttributes(null);
    } else if (!fields.contains("commonAssetAttributes") && this.commonAssetAttributes != null) {
      this.commonAssetAttributes.excludeNotSelectedFields("commonAssetAttributes", fields);
    }

    if (!fields.contains("isdeletedAny")) {
      this.setIsdeletedAny(null);
    }
    if (!fields.contains("consistentViewPermission")) {
      this.setConsistentViewPermission(null);
    }
    if (!fields.contains("consistentProtectPermission")) {
      this.setConsistentProtectPermission(null);
    }
  }

  // Equality covers every stored field, sortedAttributes included, and hashCode hashes the same
  // list, so the two must change together.
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    NtnxAssetGroupDto that = (NtnxAssetGroupDto) o;
    return Objects.equals(id, that.id) && Objects.equals(assetType, that.assetType)
        && Objects.equals(description, that.description)
        && Objects.equals(oDataQueryFilter, that.oDataQueryFilter)
        && Objects.equals(vipQueryFilter, that.vipQueryFilter)
        && Objects.equals(commonAssetAttributes, that.commonAssetAttributes)
        && Objects.equals(sortedAttributes, that.sortedAttributes)
        && Objects.equals(servers, that.servers)
        && Objects.equals(isdeletedAny, that.isdeletedAny)
        && Objects.equals(consistentViewPermission, that.consistentViewPermission)
        && Objects.equals(consistentProtectPermission, that.consistentProtectPermission);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, assetType, description, oDataQueryFilter, vipQueryFilter,
        commonAssetAttributes, sortedAttributes, servers, isdeletedAny, consistentViewPermission,
        consistentProtectPermission);
  }

  @Override
  public String toString() {
    return "NtnxAssetGroupDto [id=" + id + ", assetType=" + assetType
        + ", description=" + description + ", oDataQueryFilter=" + oDataQueryFilter
        + ", vipQueryFilter=" + vipQueryFilter + ", commonAssetAttributes="
        + commonAssetAttributes + ", servers=" + servers
        + ", isdeletedAny=" + isdeletedAny + ", consistentViewPermission="
        + consistentViewPermission + ", consistentProtectPermission="
        + consistentProtectPermission + ", sortedAttributes=" + sortedAttributes
        + "]";
  }

  /**
   * Method to get all servers names from list of server objects as a comma separated string This is
   * used for audit message for getting servers attribute.
   *
   * @return:Comma separated server names
   */
  private String getServersListAsString() {
    final Set<AssetGroupServerDto> serverDtoList = getServers();
    if (serverDtoList == null) {
      return null;
    }
    // Joins names in whatever order the set iterates; for servers named a and b the result is "a,
    // b". An empty set joins to an empty string, unlike the null returned for a missing set.
    return serverDtoList.stream().map(dto -> dto.getServerName()).collect(Collectors.joining(", "));
  }

  // A second accessor for the same map, matching the sortedAttributes() form the asset DTO uses,
  // alongside the bean getter.
  public Map<String, Object> sortedAttributes() {
    return this.sortedAttributes;
  }

  // Copies the access control id into the inherited meta field only when "accessControlId" is
  // requested. commonAssetAttributes must be set at that point, so call this before trimming
  // clears that object.
  public void setMetaFields(Set<String> metaFields) {
    if (Objects.nonNull(metaFields) && metaFields.contains("accessControlId")) {
      this.setMetaAccessControlId(commonAssetAttributes.getAccessControlId());
    }
  }
}
