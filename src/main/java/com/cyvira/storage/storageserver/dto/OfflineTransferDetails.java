/*
 * Holds an offline transfer mode and a target path; both stay null until set.
 */
package com.cyvira.storage.storageserver.dto;

public class OfflineTransferDetails {

  private OfflineTransferMode offlineTransferMode;
  // the target file system path for transfer
  private String transferDrivePath;

  public OfflineTransferMode getOfflineTransferMode() {
    return offlineTransferMode;
  }

  public void setOfflineTransferMode(OfflineTransferMode offlineTransferMode) {
    this.offlineTransferMode = offlineTransferMode;
  }

  public String getTransferDrivePath() {
    return transferDrivePath;
  }

  public void setTransferDrivePath(String transferDrivePath) {
    this.transferDrivePath = transferDrivePath;
  }

  /**
   * Transfer modes whose string values equal their constant names, so toString returns the same
   * text as name().
   */
  public enum OfflineTransferMode {
    NONE("NONE"), PROVIDER_API("PROVIDER_API"), FILESYSTEM("FILESYSTEM");

    private final String value;

    private OfflineTransferMode(String v) {
      value = v;
    }

    @Override
    public String toString() {
      return value;
    }
  }
}
