/*
 * Groups authentication URL entries with a location: each AUTH_URL element becomes one AuthUrlDto
 * in authurl, with no wrapper element. Location_Name is read from an attribute, and the Dozer
 * mapping keeps the property name authurl as written.
 */
package com.cyvira.cloud.dto;

import com.github.dozermapper.core.Mapping;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class AuthUrlsDto {

  @XmlElement(name = "AUTH_URL")
  private List<AuthUrlDto> authurl;

  @XmlAttribute(name = "Location_Name")
  private String locationName;

  @Mapping("authurl")
  public List<AuthUrlDto> getAuthurl() {
    return authurl;
  }

  public void setAuthurl(List<AuthUrlDto> authurl) {
    this.authurl = authurl;
  }

  public String getLocationName() {
    return locationName;
  }

  public void setLocationName(String locationName) {
    this.locationName = locationName;
  }

}
