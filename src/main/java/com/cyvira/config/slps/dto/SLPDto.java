/*
 * A JSON:API resource for one SLP, typed 'slp' at path /config/slps/{id}, with slpIdName as the
 * resource id and a 'versions' relationship to SLPVersionDto. Bean Validation limits the name
 * length and the priority range. It also requires the operation list and cascades into each
 * OperationListDto. The fields marked @JsonIgnore are kept out of Jackson's reading and writing.
 */
package com.cyvira.config.slps.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.common.web.exception.OperationErrorDetails;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * The type string comes from SLPResourceType.SLP_TYPE, so the annotation and the constant can't
 * drift apart.
 */
@Type(value = SLPResourceType.SLP_TYPE, path = "/config/slps/{id}")
public class SLPDto extends CyviRaResource {
  @Id private String slpIdName;

  @JsonIgnore
  @Relationship(value = "versions", path = "versions")
  private List<SLPVersionDto> versionNumbers;

  /**
   * Ignored by Jackson both ways, so JSON neither shows nor sets it even though public accessors
   * exist.
   */
  @JsonIgnore
  @JsonPropertyDescription("This value is read-only and is reserved for system purpose.")
  private int generation;

  @NotNull
  @Size(min = 1, max = 124)
  private String slpName;

  private int versionNumber;
  private List<String> flagValues;
  /**
   * A String here, while the SLP domain class holds activationTime as a Long.
   */
  private String activationTime;
  private String dataClassification;

  /**
   * Allowed range is 0 to 99999, unlike the -1 floor on OperationListDto priority; an omitted
   * value stays 0 and passes.
   */
  @Min(0)
  @Max(99999)
  private int duplicationPriority;

  @NotNull @Valid private List<OperationListDto> operationList;

  private List<OperationErrorDetails> operationErrorDetails;

  public String getSlpIdName() {
    return slpIdName;
  }

  public void setSlpIdName(String slpIdName) {
    this.slpIdName = slpIdName;
  }

  public int getGeneration() {
    return generation;
  }

  public void setGeneration(int generation) {
    this.generation = generation;
  }

  public String getSlpName() {
    return slpName;
  }

  public void setSlpName(String slpName) {
    this.slpName = slpName;
  }

  public int getVersionNumber() {
    return versionNumber;
  }

  public void setVersionNumber(int versionNumber) {
    this.versionNumber = versionNumber;
  }

  public List<SLPVersionDto> getVersionNumbers() {
    return versionNumbers;
  }

  public void setVersionNumbers(List<SLPVersionDto> versionNumbers) {
    this.versionNumbers = versionNumbers;
  }

  public List<String> getFlagValues() {
    return flagValues;
  }

  public void setFlagValues(List<String> flagValues) {
    this.flagValues = flagValues;
  }

  public String getActivationTime() {
    return activationTime;
  }

  public void setActivationTime(String activationTime) {
    this.activationTime = activationTime;
  }

  public String getDataClassification() {
    return dataClassification;
  }

  public void setDataClassification(String dataClassification) {
    this.dataClassification = dataClassification;
  }

  public int getDuplicationPriority() {
    return duplicationPriority;
  }

  public void setDuplicationPriority(int duplicationPriority) {
    this.duplicationPriority = duplicationPriority;
  }

  public List<OperationListDto> getOperationList() {
    return operationList;
  }

  public void setOperationList(List<OperationListDto> operationList) {
    this.operationList = operationList;
  }

  public List<OperationErrorDetails> getOperationErrorDetails() {
    return operationErrorDetails;
  }

  public void setOperationErrorDetails(List<OperationErrorDetails> operationErrorDetails) {
    this.operationErrorDetails = operationErrorDetails;
  }
}
