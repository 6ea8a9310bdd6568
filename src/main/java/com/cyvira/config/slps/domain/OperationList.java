/*
 * A plain Jackson bean for one operation of an SLP, using the same OpType enum as
 * OperationListDto. Most properties pass straight through their accessors. The two window getters
 * hide their value for backup, snapshot and cloud snapshot replication operations. The storage
 * unit is written to JSON as just its name, not as the whole entity.
 */
package com.cyvira.config.slps.domain;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.cyvira.config.slps.dto.OperationListDto;

import java.util.List;

public class OperationList {
  private List<String> flagValues;
  private String alternateReadServer;
  /**
   * Held as a Long here, while OperationListDto keeps the same property as a String.
   */
  private Long operationActivationTime;
  private int operationIndex;
  private boolean preserveMultiplexing;
  /**
   * The DTO's enum is reused here, so the domain and API layers share one set of operation kinds;
   * the window getters below test it.
   */
  private OperationListDto.OpType operationType;
  private RetentionPeriod retentionPeriod;
  private String retentionType;
  private String serverGroup;
  private int sourceOperationIndex;
  private String targetImportSLP;
  private String targetMasterServer;
  private String slpWindowName;
  private String slpWindowClose;
  private StorageUnit storage;
  private String volumePool;
  private int operationPriority;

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

  public Long getOperationActivationTime() {
    return operationActivationTime;
  }

  public void setOperationActivationTime(Long operationActivationTime) {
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

  public OperationListDto.OpType getOperationType() {
    return operationType;
  }

  public void setOperationType(OperationListDto.OpType operationType) {
    this.operationType = operationType;
  }

  public RetentionPeriod getRetentionPeriod() {
    return retentionPeriod;
  }

  public void setRetentionPeriod(RetentionPeriod retentionPeriod) {
    this.retentionPeriod = retentionPeriod;
  }

  public String getRetentionType() {
    return retentionType;
  }

  public void setRetentionType(String retentionType) {
    this.retentionType = retentionType;
  }

  public String getServerGroup() {
    return serverGroup;
  }

  public void setServerGroup(String serverGroup) {
    this.serverGroup = serverGroup;
  }

  public int getSourceOperationIndex() {
    return sourceOperationIndex;
  }

  public void setSourceOperationIndex(int sourceOperationIndex) {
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

  /**
   * Returns null instead of the stored name when the type is BACKUP, SNAPSHOT or
   * CLOUD_SNAPSHOT_REPLICATION. For example, a DUPLICATE operation with window 'nightly' returns
   * 'nightly'. A null operationType also falls through to the stored value. The setter stores any
   * value, so the field and this getter can disagree.
   */
  public String getSlpWindowName() {
    if (operationType == OperationListDto.OpType.BACKUP
        || operationType == OperationListDto.OpType.SNAPSHOT
        || operationType == OperationListDto.OpType.CLOUD_SNAPSHOT_REPLICATION) {
      return null;
    } else {
      return slpWindowName;
    }
  }

  public void setSlpWindowName(String slpWindowName) {
    this.slpWindowName = slpWindowName;
  }

  /**
   * Uses the same three-type test as getSlpWindowName, so keep both lists in step when adding an
   * operation type.
   */
  public String getSlpWindowClose() {
    if (operationType == OperationListDto.OpType.BACKUP
        || operationType == OperationListDto.OpType.SNAPSHOT
        || operationType == OperationListDto.OpType.CLOUD_SNAPSHOT_REPLICATION) {
      return null;
    } else {
      return slpWindowClose;
    }
  }

  public void setSlpWindowClose(String slpWindowClose) {
    this.slpWindowClose = slpWindowClose;
  }

  /**
   * Returns the full entity for Java callers; Jackson takes the 'storage' property from the
   * annotated getStorageString instead.
   */
  public StorageUnit getStorage() {
    return storage;
  }

  @JsonGetter("storage")
  public String getStorageString() {
    return storage.getStorageUnitName();
  }

  public void setStorage(StorageUnit storage) {
    this.storage = storage;
  }

  public String getVolumePool() {
    return volumePool;
  }

  public void setVolumePool(String volumePool) {
    this.volumePool = volumePool;
  }

  public int getOperationPriority() {
    return operationPriority;
  }

  public void setOperationPriority(int operationPriority) {
    this.operationPriority = operationPriority;
  }
}
