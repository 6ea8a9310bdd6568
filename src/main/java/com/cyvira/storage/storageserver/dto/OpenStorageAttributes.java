package com.cyvira.storage.storageserver.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

public class OpenStorageAttributes {

  /**
   * Credentials go in and out of JSON under the name credentials, while the Java accessors are
   * named getCreds and setCreds.
   */
  @JsonProperty("storageServerType")
  private String storageServerType;

  @JsonProperty("credentials")
  private Credentials creds;

  /**
   * @return the storageServerType
   */
  public String getStorageServerType() {
    return storageServerType;
  }

  /**
   * sets the storageServerType
   * 
   * @param storageServerType The Storage Server Type
   */
  public void setStorageServerType(String storageServerType) {
    this.storageServerType = storageServerType;
  }

  /**
   * @return the creds
   */
  public Credentials getCreds() {
    return creds;
  }

  /**
   * sets the creds
   * 
   * @param creds The creds
   */
  public void setCreds(Credentials creds) {
    this.creds = creds;
  }
}
