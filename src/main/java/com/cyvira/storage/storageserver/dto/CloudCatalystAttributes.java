/*
 * Carries cache-directory settings plus three read-only display values for a cloud storage server,
 * shaped for Jackson JSON binding and Bean Validation.
 */
package com.cyvira.storage.storageserver.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import javax.validation.constraints.NotNull;

@JsonPropertyOrder({ "localCacheDirectoryPath" })
public class CloudCatalystAttributes {

  // Exposed in JSON as localCacheDirectoryPath, listed first by the property order, and required
  // under Bean Validation.
  @NotNull
  @JsonProperty("localCacheDirectoryPath")
  private String localCacheDirectory;

  private String esfsHost;

  private String cloudBucketName;

  private Boolean dedupToCloud;

  // The getters of esfsHost, cloudBucketName and dedupToCloud are marked for output while their
  // setters are ignored. These values are therefore written to JSON but not read from incoming
  // JSON.
  @JsonProperty
  public String getEsfsHost() {
    return esfsHost;
  }

  @JsonIgnore // since this is display only information
  public void setEsfsHost(String esfsHost) {
    this.esfsHost = esfsHost;
  }

  @JsonProperty
  public String getCloudBucketName() {
    return cloudBucketName;
  }

  @JsonIgnore // since this is display only information
  public void setCloudBucketName(String cloudBucketName) {
    this.cloudBucketName = cloudBucketName;
  }

  @JsonProperty
  public Boolean getDedupToCloud() {
    return dedupToCloud;
  }

  @JsonIgnore // since this is display only information
  public void setDedupToCloud(Boolean dedupToCloud) {
    this.dedupToCloud = dedupToCloud;
  }

  public String getLocalCacheDirectory() {
    return localCacheDirectory;
  }

  public void setLocalCacheDirectory(String localCacheDirectory) {
    this.localCacheDirectory = localCacheDirectory;
  }

}
