package com.cyvira.storage.storageserver.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

/**
 * Nulls and empty values, such as empty lists and strings, are left out of the output. Null
 * elements are dropped from the lists that are written.
 */
@JsonInclude(value = JsonInclude.Include.NON_EMPTY, content = JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "storagePath", "spaLogPath", "deduplicationDBPath", "specificNetworkInterface",
  "spaLogRetention", "verboseLevel", "replicationTargets", "fipsEnabled", "imageSharingInCloud", "storagePoolDetails",
  "catalogLogicalSizeBytes", "catalogFilesCount", "deduplicationRatioPercentage" })
public class MSDPAttributes {

  @JsonProperty("storagePath")
  private String storagePath;

  @JsonProperty("deduplicationDBPath")
  private String deduplicationDBPath;

  @JsonProperty("specificNetworkInterface")
  private String specificNetworkInterface;

  @JsonProperty("spaLogRetention")
  private Integer spaLogRetention;

  @JsonProperty("verboseLevel")
  private Integer verboseLevel;

  // This field has no JsonIgnore, so it is serialized as credentials but is not placed in the
  // explicit property order.
  private Credentials credentials;// Credential details for the disk volume

  @JsonProperty("spaLogPath")
  private String spaLogPath;

  // The accessors are named getReplicationTarget and setReplicationTarget. Jackson still reads and
  // writes this field as replicationTargets because the field name is listed in JsonPropertyOrder;
  // the accessor name alone would add replicationTarget.
  private List<String> replicationTargets;

  // The KMS and encryption fields are excluded from JSON both ways; they are set only from code.
  @JsonIgnore
  private boolean encryptionEnabled;// Indicates if the Encryption feature on

  @JsonIgnore
  private boolean kmsEnabled;// Indicates if the KMS feature on

  @JsonIgnore
  private String kmsKeyGroupName;// KMS Key Group name

  @JsonIgnore
  private String kmsServerName;// KMS Server name

  // A primitive false counts as empty under NON_EMPTY, so FIPS is written out only when it is
  // true.
  private boolean fipsEnabled;// FIPS mode

  // Accepted on input but never written out, even though it appears in the property order.
  @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
  private boolean imageSharingInCloud;

  private StoragePoolDetails storagePoolDetails;

  // The catalog size, file count and ratio are null until set; when null they are left out of the
  // JSON.
  private Long catalogLogicalSizeBytes;// DB Logical size

  private Integer catalogFilesCount;

  private Float deduplicationRatioPercentage;// Deduplication Ratio in percentage.

  private List<String> extendedCapabilities;
  
  // The server type is kept out of JSON, even though the getter and setter are not annotated,
  // because the field carries JsonIgnore.
  @JsonIgnore
  private Integer kmsServerType;

  /**
   * @return the storagePath
   */
  public String getStoragePath() {
    return storagePath;
  }

  /**
   * @param storagePath the storagePath to set
   */
  public void setStoragePath(String storagePath) {
    this.storagePath = storagePath;
  }

  /**
   * @return the deduplicationDBPath
   */
  public String getDeduplicationDBPath() {
    return deduplicationDBPath;
  }

  /**
   * @param deduplicationDBPath the deduplicationDBPath to set
   */
  public void setDeduplicationDBPath(String deduplicationDBPath) {
    this.deduplicationDBPath = deduplicationDBPath;
  }

  /**
   * @return the specificNetworkInterface
   */
  public String getSpecificNetworkInterface() {
    return specificNetworkInterface;
  }

  /**
   * @param specificNetworkInterface the specificNetworkInterface to set
   */
  public void setSpecificNetworkInterface(String specificNetworkInterface) {
    this.specificNetworkInterface = specificNetworkInterface;
  }

  /**
   * @return the credentials
   */
  public Credentials getCredentials() {
    return credentials;
  }

  /**
   * @param credentials the credentials to set
   */
  public void setCredentials(Credentials credentials) {
    this.credentials = credentials;
  }

  /**
   * @return the spaLogRetention
   */
  public Integer getSpaLogRetention() {
    return spaLogRetention;
  }

  /**
   * @param spaLogRetention the spaLogRetention to set
   */
  public void setSpaLogRetention(Integer spaLogRetention) {
    this.spaLogRetention = spaLogRetention;
  }

  /**
   * @return the verboseLevel
   */
  public Integer getVerboseLevel() {
    return verboseLevel;
  }

  /**
   * @param verboseLevel the verboseLevel to set
   */
  public void setVerboseLevel(Integer verboseLevel) {
    this.verboseLevel = verboseLevel;
  }

  /**
   * @return the kmsEnabled
   */
  @JsonIgnore
  public boolean isKmsEnabled() {
    return kmsEnabled;
  }

  /**
   * @param kmsEnabled the kmsEnabled to set
   */
  public void setKmsEnabled(boolean kmsEnabled) {
    this.kmsEnabled = kmsEnabled;
  }

  /**
   * @return the kmsServerType
   */
  public Integer getKmsServerType() {
    return kmsServerType;
  }

  /**
   * @param kmsServerType the kmsServerType to set
   */
  public void setKmsServerType(Integer kmsServerType) {
    this.kmsServerType = kmsServerType;
  }

  /**
   * @return the fipsEnabled
   */
  public boolean isFipsEnabled() {
    return fipsEnabled;
  }

  /**
   * @param fipsEnabled the fipsEnabled to set
   */
  public void setFipsEnabled(boolean fipsEnabled) {
    this.fipsEnabled = fipsEnabled;
  }

  /**
   * @return the imageSharingInCloud
   */
  public boolean isImageSharingInCloud() {
    return imageSharingInCloud;
  }

  /**
   * @param imageSharingInCloud the imageSharingInCloud to set
   */
  public void setImageSharingInCloud(boolean imageSharingInCloud) {
    this.imageSharingInCloud = imageSharingInCloud;
  }

  /**
   * @return the storagePoolDetails
   */
  public StoragePoolDetails getStoragePoolDetails() {
    return storagePoolDetails;
  }

  /**
   * @param storagePoolDetails the storagePoolDetails to set
   */
  public void setStoragePoolDetails(StoragePoolDetails storagePoolDetails) {
    this.storagePoolDetails = storagePoolDetails;
  }

  /**
   * @return the catalogLogicalSizeBytes
   */
  public Long getCatalogLogicalSizeBytes() {
    return catalogLogicalSizeBytes;
  }

  /**
   * @param catalogLogicalSizeBytes the catalogLogicalSizeBytes to set
   */
  public void setCatalogLogicalSizeBytes(Long catalogLogicalSizeBytes) {
    this.catalogLogicalSizeBytes = catalogLogicalSizeBytes;
  }

  /**
   * @return the deduplicationRatioPercentage
   */
  public Float getDeduplicationRatioPercentage() {
    return deduplicationRatioPercentage;
  }

  /**
   * @param deduplicationRatioPercentage the deduplicationRatioPercentage to set
   */
  public void setDeduplicationRatioPercentage(Float deduplicationRatioPercentage) {
    this.deduplicationRatioPercentage = deduplicationRatioPercentage;
  }

  /**
   * @return the replicationTarget
   */
  public List<String> getReplicationTarget() {
    return replicationTargets;
  }

  /**
   * @param replicationTarget the replicationTarget to set
   */
  public void setReplicationTarget(List<String> replicationTarget) {
    replicationTargets = replicationTarget;
  }

  /**
   * @return the catalogFilesCount
   */
  public Integer getCatalogFilesCount() {
    return catalogFilesCount;
  }

  /**
   * @param catalogFilesCount the catalogFilesCount to set
   */
  public void setCatalogFilesCount(Integer catalogFilesCount) {
    this.catalogFilesCount = catalogFilesCount;
  }

  public String getSpaLogPath() {
    return spaLogPath;
  }

  public void setSpaLogPath(String spaLogPath) {
    this.spaLogPath = spaLogPath;
  }

  /**
   * @return the kmsKeyGroupName
   */
  @JsonIgnore
  public String getKmsKeyGroupName() {
    return kmsKeyGroupName;
  }

  /**
   * @param kmsKeyGroupName the kmsKeyGroupName to set
   */
  @JsonIgnore
  public void setKmsKeyGroupName(String kmsKeyGroupName) {
    this.kmsKeyGroupName = kmsKeyGroupName;
  }

  /**
   * @return the encryptionEnabled
   */
  public boolean isEncryptionEnabled() {
    return encryptionEnabled;
  }

  /**
   * @param encryptionEnabled the encryptionEnabled to set
   */
  public void setEncryptionEnabled(boolean encryptionEnabled) {
    this.encryptionEnabled = encryptionEnabled;
  }

  /**
   * @return the kmsServerName
   */
  public String getKmsServerName() {
    return kmsServerName;
  }

  /**
   * @param kmsServerName the kmsServerName to set
   */
  public void setKmsServerName(String kmsServerName) {
    this.kmsServerName = kmsServerName;
  }

  /**
   * @return the extendedCapabilities
   */
  public List<String> getExtendedCapabilities() {
    return extendedCapabilities;
  }

  /**
   * @param extendedCapabilities the extendedCapabilities to set
   */
  public void setExtendedCapabilities(List<String> extendedCapabilities) {
    this.extendedCapabilities = extendedCapabilities;
  }
}
