/*
 * Holds a KMS server name, key name, key passphrase and version, with a completeness check callers
 * can run before use.
 */
package com.cyvira.storage.storageserver.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.constraints.NotNull;

public class KMSAttributes {

  @NotNull
  @JsonProperty("kmsServerName")
  private String kmsServerName;// Name of the KMS Server

  @NotNull
  @JsonProperty("keyName")
  private String keyName;// Name of the KMS Key

  private String keyPassphrase; // Passphrase of the KMS Key

  private int version;

  public int getVersion() {
    return version;
  }

  public void setVersion(int version) {
    this.version = version;
  }

  public String getKmsServerName() {
    return kmsServerName;
  }

  public void setKmsServerName(String kmsServerName) {
    this.kmsServerName = kmsServerName;
  }

  /**
   * Hidden from JSON. Server name, key name and passphrase must each be non-null and non-blank
   * after trimming, so "  " counts as missing; the checks run in that order and return false at
   * the first gap, and version is not checked.
   */
  @JsonIgnore
  public boolean isKMSinfoComplete() {
    if (kmsServerName == null || kmsServerName.trim().isEmpty()) {
      return false;
    } else if (keyName == null || keyName.trim().isEmpty()) {
      return false;
    } else if (keyPassphrase == null || keyPassphrase.trim().isEmpty()) {
      return false;
    } else {
      return true;
    }
  }

  public String getKeyName() {
    return keyName;
  }

  public void setKeyName(String keyName) {
    this.keyName = keyName;
  }

  /**
   * The getter is ignored but the setter is mapped to keyPassphrase, so the passphrase is read
   * from JSON input but not written out.
   */
  @JsonIgnore
  public String getKeyPassphrase() {
    return keyPassphrase;
  }

  @NotNull
  @JsonProperty("keyPassphrase")
  public void setKeyPassphrase(String keyPassphrase) {
    this.keyPassphrase = keyPassphrase;
  }

}
