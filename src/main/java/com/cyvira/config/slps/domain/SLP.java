/*
 * A Jackson bean for one SLP: its name, version, flags, activation time, classification, priority
 * and ordered list of OperationList entries. Every accessor repeats its field's @JsonProperty
 * name, so the JSON keys equal the Java names. Class-level NON_NULL drops null properties on
 * output. The int fields versionNumber and duplicationPriority can't be null, so they are always
 * written, defaulting to 0.
 */
package com.cyvira.config.slps.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class SLP {
  @JsonProperty("slpName")
  private String slpName;
  @JsonProperty("versionNumber")
  private int versionNumber;
  @JsonProperty("flagValues")
  private List<String> flagValues = null;
  @JsonProperty("activationTime")
  private Long activationTime;
  @JsonProperty("dataClassification")
  private String dataClassification;
  @JsonProperty("duplicationPriority")
  private int duplicationPriority;
  /**
   * Null by default like flagValues, so the key disappears from output until a list is set; an
   * empty list would still be written.
   */
  @JsonProperty("operationList")
  private List<OperationList> operationList = null;
  /**
   * Typed as Object, so any JSON value binds here in Jackson's untyped form (String, number, Map
   * or List).
   */
  @JsonProperty("auditReason")
  private Object auditReason;

  @JsonProperty("slpName")
  public String getSlpName() {
    return slpName;
  }

  @JsonProperty("slpName")
  public void setSlpName(String slpName) {
    this.slpName = slpName;
  }

  @JsonProperty("versionNumber")
  public int getVersionNumber() {
    return versionNumber;
  }

  @JsonProperty("versionNumber")
  public void setVersionNumber(int versionNumber) {
    this.versionNumber = versionNumber;
  }

  @JsonProperty("flagValues")
  public List<String> getFlagValues() {
    return flagValues;
  }

  @JsonProperty("flagValues")
  public void setFlagValues(List<String> flagValues) {
    this.flagValues = flagValues;
  }

  @JsonProperty("activationTime")
  public Long getActivationTime() {
    return activationTime;
  }

  @JsonProperty("activationTime")
  public void setActivationTime(Long activationTime) {
    this.activationTime = activationTime;
  }

  @JsonProperty("dataClassification")
  public String getDataClassification() {
    return dataClassification;
  }

  @JsonProperty("dataClassification")
  public void setDataClassification(String dataClassification) {
    this.dataClassification = dataClassification;
  }

  @JsonProperty("duplicationPriority")
  public int getDuplicationPriority() {
    return duplicationPriority;
  }

  @JsonProperty("duplicationPriority")
  public void setDuplicationPriority(int duplicationPriority) {
    this.duplicationPriority = duplicationPriority;
  }

  @JsonProperty("operationList")
  public List<OperationList> getOperationList() {
    return operationList;
  }

  @JsonProperty("operationList")
  public void setOperationList(List<OperationList> operationList) {
    this.operationList = operationList;
  }

  @JsonProperty("auditReason")
  public Object getAuditReason() {
    return auditReason;
  }

  @JsonProperty("auditReason")
  public void setAuditReason(Object auditReason) {
    this.auditReason = auditReason;
  }
}
