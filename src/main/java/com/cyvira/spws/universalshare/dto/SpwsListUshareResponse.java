/*
 * Holds a parsed list reply: a status string, the exports as SpwsUshareDetails entries, and a flag
 * read from the "running_jobs" key.
 */
package com.cyvira.spws.universalshare.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * SPWS List Universal Share exports Response Objects. <br>
 */
public class SpwsListUshareResponse {
  String status;
  List<SpwsUshareDetails> exports;
  /**
   * This field has no getter or setter, so the annotation alone makes Jackson bind it.
   */
  @JsonProperty("running_jobs")
  boolean runningJobs;

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public List<SpwsUshareDetails> getExports() {
    return exports;
  }

  public void setExports(List<SpwsUshareDetails> exports) {
    this.exports = exports;
  }
}
