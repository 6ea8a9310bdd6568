/*
 * Describes which VM files to recover and where they go. This is the recoveryObject section of a
 * VM file recovery request. VmFileRecoveryRequestBuilder creates it only when at least one of
 * these inputs is given. Field order in the JSON is fixed by the annotation, whatever order the
 * setters are called in. Null fields are left out.
 */
package com.cyvira.recovery.domain.vmware;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.cyvira.recovery.domain.SourceDestination;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * flattenDirectoryStructure defaults to false, so once this object exists the JSON always carries
 * that flag, even when the caller never set it.
 */
@JsonInclude(JsonInclude.Include.NON_NULL) 
@JsonPropertyOrder({ "vmFiles", "alternateLocationDirectory", "flattenDirectoryStructure", "appendString", "vmRecoveryDestination" })
@Component("VmFileRecoveryObject")
public class VmFileRecoveryObject {
	
	// Each list entry is written as-is. The builder passes the caller's list through without
	// copying it.
	@JsonProperty("vmFiles")
	private List<SourceDestination> vmFiles; 
	private String alternateLocationDirectory;
	private Boolean flattenDirectoryStructure = false;
	private String appendString;
	// The Java field is recoveryDestination, but the JSON key and accessors use
	// vmRecoveryDestination, so the annotation and getter name must stay in agreement.
	@JsonProperty("vmRecoveryDestination")
	private VmRecoveryDestination recoveryDestination;
	
	public List<SourceDestination> getVmFiles() {
		return vmFiles;
	}
	public void setVmFiles(List<SourceDestination> vmFiles) {
		this.vmFiles = vmFiles;
	}
	public String getAlternateLocationDirectory() {
		return alternateLocationDirectory;
	}
	public void setAlternateLocationDirectory(String directory) {
		this.alternateLocationDirectory = directory;
	}
	public Boolean getFlattenDirectoryStructure() {
		return flattenDirectoryStructure;
	}
	public void setFlattenDirectoryStructure(Boolean flatten) {
		this.flattenDirectoryStructure = flatten;
	}
	public String getAppendString() {
		return appendString;
	}
	public void setAppendString(String suffix) {
		this.appendString = suffix;
	}
	public VmRecoveryDestination getVmRecoveryDestination() {
		return recoveryDestination;
	}
	public void setVmRecoveryDestination(VmRecoveryDestination destination) {
		this.recoveryDestination = destination;
	}

}
