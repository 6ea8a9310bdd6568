/*
 * Holds credential broker connection settings and certificate and key file names;
 * isCredsBrokerDetailsinfoComplete tells callers whether the required fields are filled.
 */
package com.cyvira.storage.storageserver.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.constraints.NotNull;

public class CredentialBroker {

  private String serviceUrl;
  private String agency;
  private String missionName;
  private String role;
  private String certificateFileName;
  private String privateKeyFileName;

  private String privateKeyPassPhrase;

  /**
   * Excluded from JSON so the check is not serialized as a property.
   */
  @JsonIgnore
  public boolean isCredsBrokerDetailsinfoComplete() {
    boolean isComplete = true;

    // Requires agency, missionName, role, privateKeyFileName and certificateFileName to be
    // non-null and non-empty; serviceUrl and privateKeyPassPhrase are not checked. Nulls are
    // tested before isEmpty so the chain short-circuits before dereferencing, and a blank value
    // like " " passes because nothing is trimmed.
    if (null == this.agency || null == this.missionName || null == this.role
        || null == this.privateKeyFileName || null == this.certificateFileName
        || this.agency.isEmpty() || this.missionName.isEmpty() || this.role.isEmpty() || this.privateKeyFileName.isEmpty() || this.certificateFileName.isEmpty()) {
      isComplete = false;
    }
    return isComplete;
  }

  public String getServiceUrl() {
    return serviceUrl;
  }

  @NotNull
  public void setServiceUrl(String serviceUrl) {
    this.serviceUrl = serviceUrl;
  }

  public String getAgency() {
    return agency;
  }

  @NotNull
  public void setAgency(String agency) {
    this.agency = agency;
  }

  public String getMissionName() {
    return missionName;
  }

  @NotNull
  public void setMissionName(String missionName) {
    this.missionName = missionName;
  }

  public String getRole() {
    return role;
  }

  @NotNull
  public void setRole(String role) {
    this.role = role;
  }

  public String getCertificateFileName() {
    return certificateFileName;
  }

  @NotNull
  public void setCertificateFileName(String certificateFileName) {
    this.certificateFileName = certificateFileName;
  }

  public String getPrivateKeyFileName() {
    return privateKeyFileName;
  }

  @NotNull
  public void setPrivateKeyFileName(String privateKeyFileName) {
    this.privateKeyFileName = privateKeyFileName;
  }

  /**
   * Ignored on the getter but annotated on the setter, so the passphrase is accepted from incoming
   * JSON and left out of serialized output.
   */
  @JsonIgnore
  public String getPrivateKeyPassPhrase() {
    return privateKeyPassPhrase;
  }

  @JsonProperty
  public void setPrivateKeyPassPhrase(String privateKeyPassPhrase) {
    this.privateKeyPassPhrase = privateKeyPassPhrase;
  }

}
