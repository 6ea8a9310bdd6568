/*
 * Request body for creating or updating a single virtual-machine asset, bound by Jackson and
 * checked with Bean Validation. Unknown properties are ignored, assetType defaults to vm and
 * isHighAvailability defaults to false. The fields this class itself requires are vmUuid,
 * rhvManager and commonAssetAttributes. Nested common attributes and each tag, storage-domain and
 * network element are validated by cascade through @Valid. Several Java names differ from the JSON
 * names: the keys tags, storageDomains and networks land in rhvTag, rhvStorageDomain and
 * rhvNetwork.
 */
package com.cyvira.assetservice.providers.rhv.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.SerializationSettings;
import com.github.jasminb.jsonapi.annotations.Id;
import com.cyvira.assetservice.api.dto.asset.Asset;
import com.cyvira.assetservicecommon.dto.CommonAssetAttributesWriteDto;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.util.Set;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.NotEmpty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RhvAssetWrite implements Asset {

  @Id
  @Size(min = 1, max = 1024)
  private String id;

  /**
   * Defaults to vm when the body omits it, and no constraint checks its value.
   */
  @JsonProperty("assetType")
  private String assetType = "vm";

  @Valid
  @NotNull
  @JsonProperty("commonAssetAttributes")
  private CommonAssetAttributesWriteDto commonAssetAttributesWriteDto;

  @JsonIgnore private SerializationSettings serializationSettings;

  @NotNull
  @EnableNBFilter
  private String vmUuid;

  @EnableNBFilter private String cluster;

  @EnableNBFilter private String rhvHost;

  /**
   * The JSON property is dataCenter, spelled differently from datacenter on RhvAssetDto.
   */
  @EnableNBFilter private String dataCenter;

  private String description;

  @EnableNBFilter
  @NotEmpty
  private String rhvManager;

  @EnableNBFilter private String rhvManagerVersion;

  @EnableNBFilter private String vmAbsolutePath;

  @EnableNBFilter private String templateName;

  @EnableNBFilter private String os;

  @EnableNBFilter private String osVersion;

  /**
   * Boxed field with a primitive getter and setter. The false default and the primitive setter
   * keep it non-null through these methods, so the unboxing in getIsHighAvailability does not
   * throw.
   */
  @EnableNBFilter private Boolean isHighAvailability = false;

  @Valid
  @JsonProperty("tags")
  private Set<RhvTagDto> rhvTag;

  /**
   * The JSON key storageDomains maps here, with the same per-element validation.
   */
  @Valid
  @JsonProperty("storageDomains")
  private Set<RhvStorageDomainDto> rhvStorageDomain;

  /**
   * The JSON key networks maps here, with the same per-element validation.
   */
  @Valid
  @JsonProperty("networks")
  private Set<RhvNetworkDto> rhvNetwork;

  public SerializationSettings getSerializationSettings() {
    return serializationSettings;
  }

  public void setSerializationSettings(SerializationSettings serializationSettings) {
    this.serializationSettings = serializationSettings;
  }

  @Override
  public CommonAssetAttributesWriteDto getCommonAssetAttributes() {
    return commonAssetAttributesWriteDto;
  }

  public void setCommonAssetAttributes(CommonAssetAttributesWriteDto commonAssetAttributes) {
    this.commonAssetAttributesWriteDto = commonAssetAttributes;
  }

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

  public String getVmUuid() {
    return vmUuid;
  }

  public void setVmUuid(String vmUuid) {
    this.vmUuid = vmUuid;
  }

  public String getCluster() {
    return cluster;
  }

  public void setCluster(String cluster) {
    this.cluster = cluster;
  }

  public String getRhvHost() {
    return rhvHost;
  }

  public void setRhvHost(String hypervisorHost) {
    this.rhvHost = hypervisorHost;
  }

  public String getDataCenter() {
    return dataCenter;
  }

  public void setDataCenter(String dataCenter) {
    this.dataCenter = dataCenter;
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

  public void setRhvManagerVersion(String rhvManagerVersion) {
    this.rhvManagerVersion = rhvManagerVersion;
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

  public String getOs() {
    return os;
  }

  public void setOs(String os) {
    this.os = os;
  }

  public String getOsVersion() {
    return osVersion;
  }

  public void setOsVersion(String osVersion) {
    this.osVersion = osVersion;
  }

  public boolean getIsHighAvailability() {
    return isHighAvailability;
  }

  public void setIsHighAvailability(boolean isHighAvailability) {
    this.isHighAvailability = isHighAvailability;
  }

  public Set<RhvTagDto> getRhvTag() {
    return rhvTag;
  }

  public void setRhvTag(Set<RhvTagDto> rhvTag) {
    this.rhvTag = rhvTag;
  }

  public Set<RhvStorageDomainDto> getRhvStorageDomain() {
    return rhvStorageDomain;
  }

  public void setRhvStorageDomain(Set<RhvStorageDomainDto> rhvStorageDomain) {
    this.rhvStorageDomain = rhvStorageDomain;
  }

  public Set<RhvNetworkDto> getRhvNetwork() {
    return rhvNetwork;
  }

  public void setRhvNetwork(Set<RhvNetworkDto> rhvNetwork) {
    this.rhvNetwork = rhvNetwork;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }
}
