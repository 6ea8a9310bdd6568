/*
 * Carries the same target master import SLP data as TargetedAirImportSlpDto, but as a JSON:API
 * resource of type "importSlp", plus a selfRef string. ImportSlpDtoToImportSlpDtoV4 fills it from
 * the older DTO value by value. selfRef is set only through setSelfRef, since neither that mapper
 * nor any constructor here assigns it. Its access-control namespace matches the older DTO's, so
 * both forms fall under the same authorization checks.
 */
package com.cyvira.storage.storageunit.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.github.jasminb.jsonapi.StringIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.storage.util.StorageConstants;

@Type(TargetedAirImportSlpResourceType.TARGETED_AIR_IMPORT_SLP_TYPE)
public class TargetedAirImportSlpDtoV4 extends CyviRaResource implements Authorizable {
  @Id(StringIdHandler.class)
  private String idTargetMasterImportSlp;
  private String targetMasterImportSlp;
  private String dataClassification;
  private String targetMasterServer;
  private int nbuStatusCode;
  /**
   * Not part of any constructor, so it stays null until setSelfRef is called.
   */
  private String selfRef;

  public String getIdTargetMasterImportSlp() {
    return idTargetMasterImportSlp;
  }

  public void setIdTargetMasterImportSlp(String idTargetMasterImportSlp) {
    this.idTargetMasterImportSlp = idTargetMasterImportSlp;
  }

  public String getTargetMasterServerName() {
    return targetMasterServer;
  }

  public void setTargetMasterServerName(String targetMasterServer) {
    this.targetMasterServer = targetMasterServer;
  }

  public String getDataClassificationName() {
    return dataClassification;
  }

  public void setDataClassificationName(String dataClassification) {
    this.dataClassification = dataClassification;
  }

  public String getTargetMasterImportSlpName() {
    return targetMasterImportSlp;
  }

  public void setTargetMasterImportSlpName(String targetMasterImportSlp) {
    this.targetMasterImportSlp = targetMasterImportSlp;
  }

  public int getNbuStatusCode() {
    return nbuStatusCode;
  }

  public void setNbuStatusCode(int nbuErrorCode) {
    this.nbuStatusCode = nbuErrorCode;
  }

  public TargetedAirImportSlpDtoV4() {
  }

  /**
   * Same argument order as the older DTO's five-argument constructor: id, server, classification,
   * SLP name, status.
   */
  public TargetedAirImportSlpDtoV4(String idTargetMasterImportSlp, String targetMasterServer,
                                   String dataClassification, String targetMasterImportSlp,
                                   int nbuStatusCode) {
    this.idTargetMasterImportSlp = idTargetMasterImportSlp;
    this.targetMasterServer = targetMasterServer;
    this.dataClassification = dataClassification;
    this.targetMasterImportSlp = targetMasterImportSlp;
    this.nbuStatusCode = nbuStatusCode;
  }

  public String getSelfRef() {
    return selfRef;
  }

  public void setSelfRef(String selfRef) {
    this.selfRef = selfRef;
  }

  @JsonIgnore
  @Override
  public Namespace getNamespace() {
    return new Namespace(StorageConstants.REPLICATION_TARGET_STU_NAMESPACE);
  }

  /**
   * Sets only the id; the other strings stay null and the status stays 0.
   */
  public TargetedAirImportSlpDtoV4(String idTargetMasterImportSlp) {
    this.idTargetMasterImportSlp = idTargetMasterImportSlp;
  }
}
