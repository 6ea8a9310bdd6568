/*
 * Holds curl logging and timeout settings, either set one by one or seeded from a service
 * provider's default values.
 */
package com.cyvira.storage.storageserver.dto;

import com.cyvira.cloud.dto.ServiceProviderDto;

public class CurlDetails {

  private Boolean curlLoggingEnabled;

  private Integer curlTimeOutSeconds;

  private Integer curlConnectionTimeOutSeconds;
  
  public CurlDetails() {
  }
  
  /**
   * The timeout defaults go through Integer.parseInt, which throws NumberFormatException on
   * non-numeric text: "30" becomes 30 but "30s" fails. A null provider throws NullPointerException
   * at the first call.
   */
  public CurlDetails(ServiceProviderDto cloudProviderDto) {
    this.curlLoggingEnabled = Boolean.valueOf(cloudProviderDto.getLogCurlDefault());
    this.curlTimeOutSeconds = Integer.parseInt(cloudProviderDto.getCurlTimeoutDefault());
    this.curlConnectionTimeOutSeconds = Integer.parseInt(cloudProviderDto.getCurlConnectTimeoutDefault());
  }

  public Boolean isCurlLoggingEnabled() {
    return curlLoggingEnabled;
  }

  public void setCurlLoggingEnabled(boolean curlLoggingEnabled) {
    this.curlLoggingEnabled = curlLoggingEnabled;
  }

  public Integer getCurlTimeOutSeconds() {
    return curlTimeOutSeconds;
  }

  public void setCurlTimeOutSeconds(Integer curlTimeOutSeconds) {
    this.curlTimeOutSeconds = curlTimeOutSeconds;
  }

  public Integer getCurlConnectionTimeOutSeconds() {
    return curlConnectionTimeOutSeconds;
  }

  public void setCurlConnectionTimeOutSeconds(Integer curlConnectionTimeOutSeconds) {
    this.curlConnectionTimeOutSeconds = curlConnectionTimeOutSeconds;
  }

}
