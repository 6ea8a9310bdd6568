/*
 * Jackson-bound holder for one LDAP domain's connection and schema settings. Five properties
 * (domain name, server URL, user and group base DNs, schema type) are read from and written to
 * JSON. The other seven are write-only: a client can send them, but they never appear in
 * serialized output. Property names equal the field names, because the accessors keep the
 * lowercase letter after get/set, so getdomainName maps to "domainName".
 */
package com.cyvira.webapp.gateway.rest.common;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * JSON keys with no matching property are dropped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LdapDomainDetails {

  private String domainName;
  private String serverUrl;
  private String userBaseDN;
  private String groupBaseDN;
  private String schemaType;

  @JsonIgnore
  private String sslEnabled;

  @JsonIgnore
  private String userAttribute;

  @JsonIgnore
  private String userIdAttribute;

  @JsonIgnore
  private String groupAttribute;

  @JsonIgnore
  private String groupIdAttribute;

  @JsonIgnore
  private String authType;

  @JsonIgnore
  private String searchScope;

  public String getdomainName() {
    return domainName;
  }

  public void setdomainName(String domainName) {
    this.domainName = domainName;
  }

  public String getserverUrl() {
    return serverUrl;
  }

  public void setserverUrl(String serverUrl) {
    this.serverUrl = serverUrl;
  }

  public String getuserBaseDN() {
    return userBaseDN;
  }

  public void setuserBaseDN(String userBaseDN) {
    this.userBaseDN = userBaseDN;
  }

  public String getgroupBaseDN() {
    return groupBaseDN;
  }

  public void setgroupBaseDN(String groupBaseDN) {
    this.groupBaseDN = groupBaseDN;
  }

  public String getschemaType() {
    return schemaType;
  }

  public void setschemaType(String schemaType) {
    this.schemaType = schemaType;
  }

  @JsonIgnore
  public String getsslEnabled() {
    return sslEnabled;
  }

  @JsonProperty
  public void setsslEnabled(String sslEnabled) {
    this.sslEnabled = sslEnabled;
  }

  @JsonIgnore
  public String getuserAttribute() {
    return userAttribute;
  }

  @JsonProperty
  public void setuserAttribute(String userAttribute) {
    this.userAttribute = userAttribute;
  }

  @JsonIgnore
  public String getuserIdAttribute() {
    return userIdAttribute;
  }

  @JsonProperty
  public void setuserIdAttribute(String userIdAttribute) {
    this.userIdAttribute = userIdAttribute;
  }

  @JsonIgnore
  public String getgroupAttribute() {
    return groupAttribute;
  }

  @JsonProperty
  public void setgroupAttribute(String groupAttribute) {
    this.groupAttribute = groupAttribute;
  }

  @JsonIgnore
  public String getgroupIdAttribute() {
    return groupIdAttribute;
  }

  @JsonProperty
  public void setgroupIdAttribute(String groupIdAttribute) {
    this.groupIdAttribute = groupIdAttribute;
  }

  @JsonIgnore
  public String getauthType() {
    return authType;
  }

  @JsonProperty
  public void setauthType(String authType) {
    this.authType = authType;
  }

  @JsonIgnore
  public String getsearchScope() {
    return searchScope;
  }

  @JsonProperty
  public void setsearchScope(String searchScope) {
    this.searchScope = searchScope;
  }

  /**
   * All twelve values are printed, including the write-only ones that never reach JSON, so logging
   * this object shows more than an API response does.
   */
  @Override
  public String toString() {
    return "LdapDomainDetails: domainName=[" + domainName + "], serverUrl=[" + serverUrl + "], userBaseDN=["
        + userBaseDN + "], groupBaseDN=[" + groupBaseDN + "], schemaType=[" + schemaType + "], sslEnalbed=["
        + sslEnabled + "], userAttribute=[" + userAttribute + "], userIdAttribute=[" + userIdAttribute
        + "], groupAttribute=[" + groupAttribute + "], groupIdAttribute=[" + groupIdAttribute + "], authType=["
        + authType + "], searchScope=[" + searchScope + "]";
  }
}
