/*
 * Holds the upload class, retrieval retention days and two storage-class transitions for long-term
 * retention. The provider constructor fills them from a provider's storage class configuration
 * entries by matching display names. Fields stay null when no matching entry exists, so a null
 * transition means none was configured.
 */
package com.cyvira.storage.storageserver.dto;

import com.cyvira.cloud.dto.ServiceProviderDto;
import com.cyvira.cloud.dto.StorageClassConfigDto;
import com.cyvira.cloud.dto.StorageClassInfoDto;

import java.util.List;

public class LongTermRetentionDetails {

  private UploadClass uploadClass;
  private Integer retrievalRetentionDays;
  private Transition transitionToStandardIA;
  private Transition transitionToGlacier;

  public LongTermRetentionDetails() {
  };
  
  /**
   * Walks every storage class info entry and applies its config list. Because all entries write to
   * the same fields, a later match overwrites an earlier one. A null from
   * getStorageClassInfoList() throws NullPointerException.
   */
  public LongTermRetentionDetails(ServiceProviderDto cloudProviderDto) {
    List<StorageClassInfoDto> storageClassInfoDto = cloudProviderDto.getStorageClassInfoList()
        .getStorageClassInfo();
    
    if (storageClassInfoDto != null) {
      for (StorageClassInfoDto stsClassInfo : storageClassInfoDto) {
        List<StorageClassConfigDto> storageClassConfigList = stsClassInfo.getStorageClassConfigList();
        defaultLongTermRetention(storageClassConfigList);
      }
    }
  }

  /**
   * Display names match case-insensitively, e.g. "upload_class" works. The four tests are separate
   * ifs, but the names differ, so each entry sets at most one field.
   */
  private void defaultLongTermRetention(List<StorageClassConfigDto> storageClassConfigList) {
    if (storageClassConfigList != null) {
      for (StorageClassConfigDto stsClassConfigInfo : storageClassConfigList) {
        if ("RETRIEVAL_RETENTION_PERIOD".equalsIgnoreCase(stsClassConfigInfo.getDisplayName())) {
          // Integer.parseInt throws NumberFormatException on a non-numeric value, aborting
          // construction.
          this.retrievalRetentionDays = Integer.parseInt(stsClassConfigInfo.getValue());
        }

        if ("UPLOAD_CLASS".equalsIgnoreCase(stsClassConfigInfo.getDisplayName())) {
          // Enum valueOf is case-sensitive and throws IllegalArgumentException for an unknown
          // name, unlike the display-name match.
          this.uploadClass = UploadClass.valueOf(stsClassConfigInfo.getValue());
        }

        if ("TRANSITION_TO_STANDARD_IA_AFTER".equalsIgnoreCase(stsClassConfigInfo.getDisplayName())) {
          // A fresh Transition replaces any earlier one; e.g. value "30" gives afterDays 30 with
          // transitionRequired true.
          this.transitionToStandardIA = new Transition();
          this.transitionToStandardIA.setAfterDays(Integer.parseInt(stsClassConfigInfo.getValue()));
          this.transitionToStandardIA.setTransitionRequired(true);
        }

        if ("TRANSITION_TO_GLACIER_AFTER".equalsIgnoreCase(stsClassConfigInfo.getDisplayName())) {
          this.transitionToGlacier = new Transition();
          this.transitionToGlacier.setAfterDays(Integer.parseInt(stsClassConfigInfo.getValue()));
          this.transitionToGlacier.setTransitionRequired(true);
        }
      }
    }
  }

  public UploadClass getUploadClass() {
    return uploadClass;
  }

  public void setUploadClass(UploadClass uploadClass) {
    this.uploadClass = uploadClass;
  }

  public Integer getRetrievalRetentionDays() {
    return retrievalRetentionDays;
  }

  public void setRetrievalRetentionDays(Integer retrievalRetentionDays) {
    this.retrievalRetentionDays = retrievalRetentionDays;
  }

  public Transition getTransitionToStandardIA() {
    return transitionToStandardIA;
  }

  public void setTransitionToStandardIA(Transition transitionToStandardIA) {
    this.transitionToStandardIA = transitionToStandardIA;
  }

  public Transition getTransitionToGlacier() {
    return transitionToGlacier;
  }

  public void setTransitionToGlacier(Transition transitionToGlacier) {
    this.transitionToGlacier = transitionToGlacier;
  }

}
