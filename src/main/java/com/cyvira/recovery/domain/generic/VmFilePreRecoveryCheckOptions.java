/*
 * Abstract base for the VmFile options in a pre-recovery check request. Jackson reads the
 * communicationType property to choose the concrete subclass: "SSH" maps to the generic SSH
 * options and "WMI" to the generic WMI options. Any other or missing value has no mapped subclass.
 * The base holds the size, recovery host, staging location and link-rename flags that both kinds
 * share.
 */
package com.cyvira.recovery.domain.generic;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * The type id is read from a property named communicationType inside the options object itself,
 * not from a wrapper around it.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY,
    property = "communicationType")
@JsonSubTypes({@JsonSubTypes.Type(value = GenericSSHPreRecoveryCheckOptions.class, name = "SSH"),
        @JsonSubTypes.Type(value = GenericWMIPreRecoveryCheckOptions.class, name = "WMI")})
/** POJO class to store and map VmFile specific values from API pre-recovery check request. */
public abstract class VmFilePreRecoveryCheckOptions {

  private int sizeKB;
  private String recoveryHost;
  private CommunicationType communicationType;

  public VmFilePreRecoveryCheckOptions() {
    // The staging location starts as an empty string, not null. The field below has no
    // initializer, so this value remains unless a setter or Jackson replaces it.
    this.targetHostStagingLoc = "";
  }

  private String targetHostStagingLoc;

  // The boxed flags default to false, but a JSON null or a setter call with null can make them
  // null.
  private Boolean renameHardLinks = false;
  private Boolean renameSoftLinks = false;

  public int getSizeKB() {
    return sizeKB;
  }

  public void setSizeKB(final int sizeKB) {
    this.sizeKB = sizeKB;
  }

  public String getRecoveryHost() {
    return recoveryHost;
  }

  public void setRecoveryHost(final String recoveryHost) {
    this.recoveryHost = recoveryHost;
  }

  public CommunicationType getCommunicationType() {
    return communicationType;
  }

  public void setCommunicationType(CommunicationType communicationType) {
    this.communicationType = communicationType;
  }

  public String getTargetHostStagingLoc() {
    return targetHostStagingLoc;
  }

  public void setTargetHostStagingLoc(final String targetHostStagLoc) {
    this.targetHostStagingLoc = targetHostStagLoc;
  }

  public Boolean getRenameHardLinks() {
    return renameHardLinks;
  }

  public void setRenameHardLinks(Boolean renameHardLinks) {
    this.renameHardLinks = renameHardLinks;
  }

  public Boolean getRenameSoftLinks() {
    return renameSoftLinks;
  }

  public void setRenameSoftLinks(Boolean renameSoftLinks) {
    this.renameSoftLinks = renameSoftLinks;
  }
}
