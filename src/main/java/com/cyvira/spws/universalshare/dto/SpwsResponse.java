package com.cyvira.spws.universalshare.dto;

/**
 * Spws responses extend this class for status <br>
 */
public class SpwsResponse {
  /**
   * Subclasses for delete and update responses add no fields, so this status is all they carry.
   */
  String status;

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }
}
