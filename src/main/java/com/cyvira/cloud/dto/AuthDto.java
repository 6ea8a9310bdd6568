/*
 * Describes one Auth entry: a Type attribute plus optional BrokerURL and Method child elements,
 * written in that order. JAXB binds the fields directly; the @Mapping names on the nested getters
 * are for Dozer.
 */
package com.cyvira.cloud.dto;

import com.github.dozermapper.core.Mapping;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"brokerURL", "method"})
public class AuthDto {

  @XmlElement(name = "BrokerURL")
  private BrokerURLDto brokerURL;

  @XmlElement(name = "Method")
  private MethodDto method;

  // Type is an attribute with no default, so it stays null when absent.
  @XmlAttribute(name = "Type")
  private String type;

  @Mapping("brokerURL")
  public BrokerURLDto getBrokerURL() {
    return brokerURL;
  }

  public void setBrokerURL(BrokerURLDto brokerURL) {
    this.brokerURL = brokerURL;
  }

  @Mapping("method")
  public MethodDto getMethod() {
    return method;
  }

  public void setMethod(MethodDto method) {
    this.method = method;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

}
