/*
 * Holds four boolean recovery switches and registers them as a Spring component named
 * VmFileRecoveryOptions. Every flag starts as false, so each one is serialized unless it is
 * explicitly set to null.
 */
package com.cyvira.recovery.domain.generic;

import com.fasterxml.jackson.annotation.JsonInclude;

import org.springframework.stereotype.Component;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Component("VmFileRecoveryOptions")
public class VmFileRecoveryOptions {

  private Boolean overwriteExistingFiles;
  private Boolean restrictMountPoints;
  private Boolean renameHardLinks;
  private Boolean renameSoftLinks;

  /**
   * The four flags are boxed Booleans, so null is possible through the setters. Starting them at
   * false means every key appears in the JSON by default.
   */
  public VmFileRecoveryOptions() {
    this.overwriteExistingFiles = false;
    this.restrictMountPoints = false;
    this.renameHardLinks = false;
    this.renameSoftLinks = false;
  }

  public Boolean getOverwriteExistingFiles() {
    return overwriteExistingFiles;
  }

  public void setOverwriteExistingFiles(Boolean overwriteExistingFiles) {
    this.overwriteExistingFiles = overwriteExistingFiles;
  }

  public Boolean getRestrictMountPoints() {
    return restrictMountPoints;
  }

  public void setRestrictMountPoints(Boolean restrictMountPoints) {
    this.restrictMountPoints = restrictMountPoints;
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
