/*
 * Request body for creating or updating an asset group, checked with Bean Validation. The OData
 * filter and the filter constraint must be non-empty and within their length caps. Common
 * attributes must be present, and they are validated in turn. Unknown JSON properties are dropped,
 * and serializationSettings and sortedAttributes are kept out of JSON entirely.
 */
package com.cyvira.assetservice.providers.rhv.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.SerializationSettings;
import com.cyvira.assetservice.providerutils.dto.asset.BaseAsset;
import com.cyvira.assetservicecommon.dto.CommonAssetAttributesWriteDto;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.util.Map;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.NotEmpty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RhvAssetGroupWriteDto extends BaseAsset {

  @EnableNBFilter private String id;

  @EnableNBFilter
  @Size(max = 1024)
  private String description;

  @EnableNBFilter
  @NotEmpty
  @Size(min = 1, max = 4096)
  private String oDataQueryFilter;

  @EnableNBFilter
  @NotEmpty
  @Size(min = 1, max = 1024)
  private String filterConstraint;

  @EnableNBFilter @Size(min = 1, max = 128)
  private String assetType="vmGroup";

  @EnableNBFilter
  @NotNull
  @Valid
  @JsonProperty("commonAssetAttributes")
  private CommonAssetAttributesWriteDto commonAssetAttributesWriteDto;

  @JsonIgnore private SerializationSettings serializationSettings;
  /**
   * This class declares no setter for it, only the sortedAttributes() accessor.
   */
  @JsonIgnore private Map<String, Object> sortedAttributes;


  @Override
  public CommonAssetAttributesWriteDto getCommonAssetAttributes() {
    return commonAssetAttributesWriteDto;
  }

  public void setCommonAssetAttributes(CommonAssetAttributesWriteDto commonAssetAttributesWriteDto) {
    this.commonAssetAttributesWriteDto = commonAssetAttributesWriteDto;
  }

  public SerializationSettings getSerializationSettings() {
    return serializationSettings;
  }

  public void setSerializationSettings(SerializationSettings settings) {
    this.serializationSettings = settings;
  }

  public Map<String, Object> sortedAttributes() {
    return sortedAttributes;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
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

  public String getFilterConstraint() {
    return filterConstraint;
  }

  public void setFilterConstraint(String filterConstraint) {
    this.filterConstraint = filterConstraint;
  }

  public String getAssetType() {
    return assetType;
  }

  public void setAssetType(String assetType) {
    this.assetType = assetType;
  }

}
