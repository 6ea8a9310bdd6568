/*
 * Describes one universal share as it appears in a list reply. Some JSON keys differ from the Java
 * names: "imageId" maps to shareId, "export_path" to exportPath, "error_msg" to errorMessage and
 * "nfs_server" to vpfsServerName. NON_NULL inclusion leaves unset fields out when the object is
 * serialized, and toString skips null fields in the same way. The quota is a nested object that is
 * bound as its own type.
 */
package com.cyvira.spws.universalshare.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Set;

/**
 * SPWS Universal share details Response Objects. <br>
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SpwsUshareDetails {
  /**
   * The reply's "imageId" value is stored here. Jackson also uses that key when writing, so
   * serialized output carries "imageId", not "shareId".
   */
  @JsonProperty("imageId")
  private String shareId;
  private String displayName;
  @JsonProperty("export_path")
  private String exportPath;
  @JsonProperty("error_msg")
  private String errorMessage;
  private String protocol;
  /**
   * Read from and written as "nfs_server", so the JSON key and the Java name differ.
   */
  @JsonProperty("nfs_server")
  private String vpfsServerName;
  /**
   * Because this is a Set, a client host that appears twice in the reply is kept only once.
   */
  private Set<String> exportClient;
  private Set<String> adGroupNames;
  private Set<String> userNames;
  private String status;
  private String state;
  /**
   * Boxed so a missing value stays null, which keeps it out of both the JSON output and toString.
   */
  private Long createTime;
  /**
   * Nested object whose JSON shape is defined by SpwsVpfsMountQuota.
   */
  private SpwsVpfsMountQuota quota;

  public String getShareId() {
    return shareId;
  }

  public void setShareId(String shareId) {
    this.shareId = shareId;
  }

  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String shareName) {
    this.displayName = shareName;
  }

  public String getExportPath() {
    return exportPath;
  }

  public void setExportPath(String exportPath) {
    this.exportPath = exportPath;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public void setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
  }

  public String getProtocol() {
    return protocol;
  }

  public void setProtocol(String protocol) {
    this.protocol = protocol;
  }

  public String getVpfsServerName() {
    return vpfsServerName;
  }

  public void setVpfsServerName(String vpfsServerName) {
    this.vpfsServerName = vpfsServerName;
  }

  public Set<String> getExportClient() {
    return exportClient;
  }

  public void setExportClient(Set<String> exportClient) {
    this.exportClient = exportClient;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public String getState() {
    return state;
  }

  public void setState(String state) {
    this.state = state;
  }

  public Long getCreateTime() {
    return createTime;
  }

  public void setCreateTime(Long createTime) {
    this.createTime = createTime;
  }

  public Set<String> getAdGroupNames() {
    return adGroupNames;
  }

  public void setAdGroupNames(Set<String> adGroupNames) {
    this.adGroupNames = adGroupNames;
  }

  public Set<String> getUserNames() {
    return userNames;
  }

  public void setUserNames(Set<String> userNames) {
    this.userNames = userNames;
  }

  public SpwsVpfsMountQuota getQuota() {
    return quota;
  }

  public void setQuota(SpwsVpfsMountQuota quota) {
    this.quota = quota;
  }

  @Override
  public String toString() {
    // Each non-null field adds "name=value, ", except quota, which comes last and adds no
    // separator; quota.toString() runs only when quota is non-null. With only shareId set to "a",
    // the result is "SpwsUshareDetails [shareId=a, ]".
    return "SpwsUshareDetails ["
        + (shareId != null ? "shareId=" + shareId + ", "
        : "")
        + (displayName != null ? "displayName=" + displayName + ", "
        : "")
        + (exportPath != null ? "exportPath=" + exportPath + ", "
        : "")
        + (errorMessage != null ? "errorMessage=" + errorMessage + ", "
        : "")
        + (protocol != null ? "protocol=" + protocol + ", "
        : "")
        + (vpfsServerName != null ? "vpfsServerName=" + vpfsServerName + ", "
        : "")
        + (exportClient != null ? "exportClient=" + exportClient + ", "
        : "")
        + (adGroupNames != null ? "adGroupNames=" + adGroupNames + ", "
        : "")
        + (userNames != null ? "userNames=" + userNames + ", "
        : "")
        + (status != null ? "status=" + status + ", "
        : "")
        + (state != null ? "state=" + state + ", "
        : "")
        + (createTime != null ? "createTime=" + createTime + ", "
        : "")
        + (quota != null ? "quota=" + quota.toString()
        : "")
        + "]";
  }
}
