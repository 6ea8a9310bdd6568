/*
 * Holds proxy authentication details bound entirely to XML attributes by JAXB: AuthType, UserName,
 * Version and Password. The password goes through SecureStringAdapter, which converts between the
 * attribute's text and a SecureString. The other three are plain strings defaulting to empty text,
 * while the password stays null when the attribute is absent.
 */
package com.cyvira.cloud.dto;

import com.cyvira.cloud.dto.adapter.SecureStringAdapter;
import com.cyvira.common.ssi.SecureString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"proxyAuthType", "proxyVersion", "proxyUsername",
    "securePassword"})
public class AuthDetailDto {

  @XmlAttribute(name = "AuthType")
  private String proxyAuthType = "";

  @XmlJavaTypeAdapter(SecureStringAdapter.class)
  @XmlAttribute(name = "Password")
  private SecureString securePassword;

  // The fields carry a proxy prefix that the XML names lack, so proxyUsername is the UserName
  // attribute.
  @XmlAttribute(name = "UserName")
  private String proxyUsername = "";

  @XmlAttribute(name = "Version")
  private String proxyVersion = "";

  public String getProxyAuthType() {
    return proxyAuthType;
  }

  public void setProxyAuthType(String proxyAuthType) {
    this.proxyAuthType = proxyAuthType;
  }

  public SecureString getSecurePassword() {
    return securePassword;
  }

  public void setSecurePassword(SecureString securePassword) {
    this.securePassword = securePassword;
  }

  public String getProxyUsername() {
    return proxyUsername;
  }

  public void setProxyUsername(String proxyUsername) {
    this.proxyUsername = proxyUsername;
  }

  public String getProxyVersion() {
    return proxyVersion;
  }

  public void setProxyVersion(String proxyVersion) {
    this.proxyVersion = proxyVersion;
  }

}
