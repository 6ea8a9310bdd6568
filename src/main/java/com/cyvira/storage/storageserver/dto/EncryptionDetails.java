/*
 * Holds an encryption version number and a verbose flag; both default to 0 and false until set.
 */
package com.cyvira.storage.storageserver.dto;

public class EncryptionDetails {
  private int version;
  private boolean isVerboseEnabled;
  
  public int getVersion() {
    return version;
  }
  public void setVersion(int version) {
    this.version = version;
  }
  public boolean isVerboseEnabled() {
    return isVerboseEnabled;
  }
  public void setVerboseEnabled(boolean isVerboseEnabled) {
    this.isVerboseEnabled = isVerboseEnabled;
  }
}
