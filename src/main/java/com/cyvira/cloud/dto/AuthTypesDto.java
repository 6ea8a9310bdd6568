/*
 * Lists authentication types as repeated Type elements with no wrapper, alongside a Default
 * attribute. With a single element property no propOrder is declared, and both fields stay null
 * when absent.
 */
package com.cyvira.cloud.dto;

import com.github.dozermapper.core.Mapping;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class AuthTypesDto {

  @XmlElement(name = "Type")
  private List<TypeDto> type;

  @XmlAttribute(name = "Default")
  private String authTypeDefault;

  @Mapping("type")
  public List<TypeDto> getType() {
    return type;
  }

  public void setType(List<TypeDto> type) {
    this.type = type;
  }

  public String getAuthTypeDefault() {
    return authTypeDefault;
  }

  public void setAuthTypeDefault(String authTypeDefault) {
    this.authTypeDefault = authTypeDefault;
  }

}
