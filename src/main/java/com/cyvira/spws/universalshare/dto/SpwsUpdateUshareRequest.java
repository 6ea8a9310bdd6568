/*
 * Carries the changes for one share: protocol, quota, allowed client hosts, AD group names and
 * user names. With NON_NULL inclusion, Jackson writes only the fields that are set, so a null
 * field is left out of the JSON entirely.
 */
package com.cyvira.spws.universalshare.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Set;

/**
 * SPWS Update Universal Share Request Object. <br>
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SpwsUpdateUshareRequest {

  private String protocol;
  /**
   * Boxed Long so an unset quota stays null and is dropped from the JSON; a primitive long would
   * be written as 0.
   */
  private Long quota;
  private Set<String> clientHost;
  private Set<String> adGroupNames;
  private Set<String> userNames;

  public String getProtocol() {
    return protocol;
  }

  public void setProtocol(String protocol) {
    this.protocol = protocol;
  }

  public Long getQuota() {
    return quota;
  }

  public void setQuota(Long quota) {
    this.quota = quota;
  }

  public Set<String> getClientHost() {
    return clientHost;
  }

  public void setClientHost(Set<String> clientHost) {
    this.clientHost = clientHost;
  }

  public Set<String> getAdGroupNames() {
    return adGroupNames;
  }

  public void setAdGroupNames(Set<String> adGroupNames) {
    this.adGroupNames = adGroupNames;
  }

  public Set<String> getUserNames() {
    return userNames;
  }

  public void setUserNames(Set<String> userNames) {
    this.userNames = userNames;
  }

  @Override
  public String toString() {
    // Follows the same skip-null rule as the JSON: with only quota set to 5, the result is
    // "SpwsUpdateUshareRequest [quota=5, ]".
    return "SpwsUpdateUshareRequest ["
        + (protocol != null ? "protocol=" + protocol + ", " : "")
        + (quota != null ? "quota=" + quota + ", " : "")
        + (clientHost != null ? "clientHost=" + clientHost + ", " : "")
        + (adGroupNames != null ? "adGroupNames=" + adGroupNames + ", " : "")
        + (userNames != null ? "userNames=" + userNames
        : "")
        + "]";
  }
}
