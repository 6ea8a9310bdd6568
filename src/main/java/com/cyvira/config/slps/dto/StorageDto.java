/*
 * The JSON shape of a storage unit: name, server type and two capability name lists.
 * @JsonPropertyOrder fixes the key order, and Include.ALWAYS writes every key even when its value
 * is null.
 */
package com.cyvira.config.slps.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({"name", "stype", "dpCapabilities", "ssCapabilities"})
public class StorageDto {

  @JsonProperty("name")
  private String name;

  @JsonProperty("stype")
  private String stype;

  // Both lists start as null, which Include.ALWAYS writes as JSON null rather than an empty array.
  @JsonProperty("dpCapabilities")
  private List<String> dpCapabilities = null;

  @JsonProperty("ssCapabilities")
  private List<String> ssCapabilities = null;

  @JsonProperty("name")
  public String getName() {
    return name;
  }

  @JsonProperty("name")
  public void setName(String name) {
    this.name = name;
  }

  // Several method names differ from their JSON keys, such as getStorageServerType for 'stype'.
  // The @JsonProperty names pin the keys, so renaming the methods leaves the JSON unchanged.
  @JsonProperty("stype")
  public String getStorageServerType() {
    return stype;
  }

  @JsonProperty("stype")
  public void setStorageServerType(String stype) {
    this.stype = stype;
  }

  @JsonProperty("dpCapabilities")
  public List<String> getDPCapabilities() {
    return dpCapabilities;
  }

  @JsonProperty("dpCapabilities")
  public void setDPCapabilities(List<String> dpCapabilities) {
    this.dpCapabilities = dpCapabilities;
  }

  @JsonProperty("ssCapabilities")
  public List<String> getSSCapabilities() {
    return ssCapabilities;
  }

  @JsonProperty("ssCapabilities")
  public void setSSCapabilities(List<String> ssCapabilities) {
    this.ssCapabilities = ssCapabilities;
  }
}
