/*
 * The API-side form of one SLP operation, checked by Bean Validation and serialized with every
 * property, nulls included, except the two window properties, which are dropped when null. Field
 * initializers fill in what a request omits: index and priority become -1, retention type becomes
 * FIXED, and several strings get the DEFAULT_STRING_VALUE marker. The nested enums list the
 * operation kinds, retention types and window-close modes. RetType and SlpWindowClose have
 * toString return a code that can differ from the constant name.
 */
package com.cyvira.config.slps.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

@JsonInclude(JsonInclude.Include.ALWAYS)
public class OperationListDto {
  private List<String> flagValues;
  private String alternateReadServer;
  private String operationActivationTime;
  private int operationIndex = -1;
  private boolean preserveMultiplexing = false;
  /**
   * Required; OperationList also checks this type to decide whether window values are shown.
   */
  @NotNull private OpType operationType;
  @Valid private RetentionPeriodDto retentionPeriod;
  private RetType retentionType = RetType.FIXED;
  private String serverGroup;
  @Min(0)
  @NotNull
  private Integer sourceOperationIndex;

  /**
   * Defaults to the Constants marker rather than null, so under Include.ALWAYS the output shows
   * the marker when the caller sent nothing. An explicit JSON null still replaces it.
   */
  private String targetImportSLP = Constants.DEFAULT_STRING_VALUE;
  private String targetMasterServer = Constants.DEFAULT_STRING_VALUE;
  private String slpWindowName;
  /**
   * Accepts -1 through 99999, and the -1 default lies inside that range, so an omitted priority
   * passes validation.
   */
  @Min(-1)
  @Max(99999)
  private int operationPriority = -1;

  private SlpWindowClose slpWindowClose;
  @NotNull private StorageDto storage;
  private String volumePool = Constants.DEFAULT_STRING_VALUE;

  public List<String> getFlagValues() {
    return flagValues;
  }

  public void setFlagValues(List<String> flagValues) {
    this.flagValues = flagValues;
  }

  public String getAlternateReadServer() {
    return alternateReadServer;
  }

  public void setAlternateReadServer(String alternateReadServer) {
    this.alternateReadServer = alternateReadServer;
  }

  public String getOperationActivationTime() {
    return operationActivationTime;
  }

  public void setOperationActivationTime(String operationActivationTime) {
    this.operationActivationTime = operationActivationTime;
  }

  public int getOperationIndex() {
    return operationIndex;
  }

  public void setOperationIndex(int operationIndex) {
    this.operationIndex = operationIndex;
  }

  public boolean isPreserveMultiplexing() {
    return preserveMultiplexing;
  }

  public void setPreserveMultiplexing(boolean preserveMultiplexing) {
    this.preserveMultiplexing = preserveMultiplexing;
  }

  public OpType getOperationType() {
    return operationType;
  }

  public void setOperationType(OpType operationType) {
    this.operationType = operationType;
  }

  public RetentionPeriodDto getRetentionPeriod() {
    return retentionPeriod;
  }

  public void setRetentionPeriod(RetentionPeriodDto retentionPeriod) {
    this.retentionPeriod = retentionPeriod;
  }

  public RetType getRetentionType() {
    return retentionType;
  }

  public void setRetentionType(RetType retentionType) {
    this.retentionType = retentionType;
  }

  public String getServerGroup() {
    return serverGroup;
  }

  public void setServerGroup(String serverGroup) {
    this.serverGroup = serverGroup;
  }

  public Integer getSourceOperationIndex() {
    return sourceOperationIndex;
  }

  public void setSourceOperationIndex(Integer sourceOperationIndex) {
    this.sourceOperationIndex = sourceOperationIndex;
  }

  public String getTargetImportSLP() {
    return targetImportSLP;
  }

  public void setTargetImportSLP(String targetImportSLP) {
    this.targetImportSLP = targetImportSLP;
  }

  public String getTargetMasterServer() {
    return targetMasterServer;
  }

  public void setTargetMasterServer(String targetMasterServer) {
    this.targetMasterServer = targetMasterServer;
  }

  public int getOperationPriority() {
    return operationPriority;
  }

  public void setOperationPriority(int operationPriority) {
    this.operationPriority = operationPriority;
  }

  /**
   * Method-level NON_NULL overrides the class-wide ALWAYS, so a null window name is left out of
   * the output.
   */
  @JsonProperty("slpWindowName")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public String getSlpWindowName() {
    return slpWindowName;
  }

  public void setSlpWindowName(String slpWindowName) {
    this.slpWindowName = slpWindowName;
  }

  /**
   * Same NON_NULL override as the window name; when present, the enum is written by Jackson's
   * usual enum handling.
   */
  @JsonProperty("slpWindowClose")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public SlpWindowClose getSlpWindowClose() {
    return slpWindowClose;
  }

  public void setSlpWindowClose(SlpWindowClose slpWindowClose) {
    this.slpWindowClose = slpWindowClose;
  }

  public StorageDto getStorage() {
    return storage;
  }

  public void setStorage(StorageDto storage) {
    this.storage = storage;
  }

  public String getVolumePool() {
    return volumePool;
  }

  public void setVolumePool(String volumePool) {
    this.volumePool = volumePool;
  }

  /**
   * getValue and toString return the stored code, so MAXIMUM_SNAPSHOT_LIMIT gives
   * SNAPSHOT_ROTATION and TARGET_RETENTION gives REMOTE_EXPIRATION_DATE, while name() still
   * returns the constant name.
   */
  public enum RetType {
    FIXED("FIXED"),
    EXPIRE_AFTER_COPY("EXPIRE_AFTER_COPY"),
    MAXIMUM_SNAPSHOT_LIMIT("SNAPSHOT_ROTATION"),
    MIRROR("MIRROR"),
    TARGET_RETENTION("REMOTE_EXPIRATION_DATE"),
    CAPACITY_MANAGED("CAPACITY_MANAGED");

    private final String value;

    RetType(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }

    public String toString() {
      return value;
    }
  }

  /**
   * Each value equals its constant's name, and unlike the other two enums, toString is not
   * overridden.
   */
  public enum OpType {
    BACKUP("BACKUP"),
    SNAPSHOT("SNAPSHOT"),
    IMPORT("IMPORT"),
    BACKUP_FROM_SNAPSHOT("BACKUP_FROM_SNAPSHOT"),
    INDEX_FROM_SNAPSHOT("INDEX_FROM_SNAPSHOT"),
    DUPLICATE("DUPLICATE"),
    REPLICATION("REPLICATION"),
    REPLICATE_TO_REMOTE_MASTER("REPLICATE_TO_REMOTE_MASTER"),
    CLOUD_SNAPSHOT_REPLICATION("CLOUD_SNAPSHOT_REPLICATION"),
    CLOUD_SNAPSHOT_INDEX("CLOUD_SNAPSHOT_INDEX");

    private final String value;

    OpType(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }
  }

  /**
   * Maps CANCEL to the code SHN and FINISH to SFN through both getValue and toString.
   */
  public enum SlpWindowClose {
    CANCEL("SHN"),
    FINISH("SFN");

    private final String value;

    SlpWindowClose(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }

    public String toString() {
      return value;
    }
  }
}
