/*
 * Describes which files of a VM asset to recover and where to put them. It holds
 * source-destination pairs, an optional alternate directory, a flatten flag, a string to append
 * and a VM recovery destination. It is also registered as a Spring component under the name
 * VmFileRecoveryObject.
 */
package com.cyvira.recovery.domain.generic;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.cyvira.recovery.domain.SourceDestination;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Output keys follow the listed order. The last key is vmRecoveryDestination, which comes from the
 * getter name and not from the recoveryDestination field.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"assetId", "vmFiles", "alternateLocationDirectory", "flattenDirectoryStructure",
    "appendString", "vmRecoveryDestination"})
@Component("VmFileRecoveryObject")
public class VmFileRecoveryObject {
  private String assetId;
  private List<SourceDestination> vmFiles;
  private String alternateLocationDirectory;

  public Boolean getFlattenDirectoryStructure() {
    return flattenDirectoryStructure;
  }

  public void setFlattenDirectoryStructure(Boolean flattenDirectoryStructure) {
    this.flattenDirectoryStructure = flattenDirectoryStructure;
  }

  // Defaults to false, so this key is written unless it is set to null, while the other fields
  // start as null and are left out.
  private Boolean flattenDirectoryStructure = false;
  private String appendString;
  private VmRecoveryDestination recoveryDestination;

  public String getAssetId() {
    return assetId;
  }

  public void setAssetId(String assetId) {
    this.assetId = assetId;
  }

  public List<SourceDestination> getVmFiles() {
    return vmFiles;
  }

  public void setVmFiles(List<SourceDestination> vmFiles) {
    this.vmFiles = vmFiles;
  }

  public String getAlternateLocationDirectory() {
    return alternateLocationDirectory;
  }

  public void setAlternateLocationDirectory(String alternateLocationDirectory) {
    this.alternateLocationDirectory = alternateLocationDirectory;
  }

  public String getAppendString() {
    return appendString;
  }

  public void setAppendString(String appendString) {
    this.appendString = appendString;
  }

  // The getter and setter names expose the recoveryDestination field as vmRecoveryDestination,
  // which is the name listed in the property order.
  public VmRecoveryDestination getVmRecoveryDestination() {
    return recoveryDestination;
  }

  public void setVmRecoveryDestination(VmRecoveryDestination vmRecoveryDestination) {
    this.recoveryDestination = vmRecoveryDestination;
  }
}
