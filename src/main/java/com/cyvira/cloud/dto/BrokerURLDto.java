/*
 * Holds broker settings read from XML: a URL, repeated URLParams elements, a service endpoint and
 * a credentials expiry time, all as elements under JAXB field access. Every field stays null when
 * its element is absent, and the expiry time is kept as text.
 */
package com.cyvira.cloud.dto;

import com.github.dozermapper.core.Mapping;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder writes URLParams right after URL, although that field is declared last.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"url", "urlParams", "serviceEndpoint", "credsExpiryTime"})
public class BrokerURLDto {

  @XmlElement(name = "URL")
  private String url;

  @XmlElement(name = "ServiceEndpoint")
  private String serviceEndpoint;

  @XmlElement(name = "CredsExpiryTime")
  private String credsExpiryTime;

  @XmlElement(name = "URLParams")
  private List<URLParamsDto> urlParams;

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getServiceEndpoint() {
    return serviceEndpoint;
  }

  public void setServiceEndpoint(String serviceEndpoint) {
    this.serviceEndpoint = serviceEndpoint;
  }

  public String getCredsExpiryTime() {
    return credsExpiryTime;
  }

  public void setCredsExpiryTime(String credsExpiryTime) {
    this.credsExpiryTime = credsExpiryTime;
  }

  // Under the JavaBeans naming rule, the property derived from getURLParams is URLParams, so the
  // annotation supplies urlParams as the mapped name.
  @Mapping("urlParams")
  public List<URLParamsDto> getURLParams() {
    return urlParams;
  }

  public void setURLParams(List<URLParamsDto> urlParams) {
    this.urlParams = urlParams;
  }

}
