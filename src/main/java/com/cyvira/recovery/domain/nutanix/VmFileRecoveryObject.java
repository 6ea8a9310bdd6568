package com.cyvira.recovery.domain.nutanix;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.cyvira.recovery.domain.SourceDestination;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Null fields are left out of the JSON. Properties are written in the listed order, and the two
 * Java names that are not listed follow after them.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "assetId","vmFiles", "alternateLocationDirectory", "diskMediaServer", "priority",
		"flattenDirectoryStructure", "appendString", "vmRecoveryDestination" })
@Component("VmFileRecoveryObject")
public class VmFileRecoveryObject {

	@JsonProperty("vmFiles")
	private List<SourceDestination> vmFiles;
	@JsonProperty("assetId")
	private String assetId;
	private String alternateLocationDirectory;
	private String diskMediaServer;
	// -1 is the value used when no priority is set. Because this is a primitive int, NON_NULL
	// never drops it, so "priority": -1 is always written.
	private int priority = -1;
	// This starts as false rather than null, so NON_NULL keeps it and "flattenDirectoryStructure":
	// false is always written whenever the object exists.
	private Boolean flattenDirectoryStructure = false;
	private String appendString;
	// The JSON name vmRecoveryDestination differs from the Java field name recoveryDestination.
	// The getter and setter use the JSON name.
	@JsonProperty("vmRecoveryDestination")
	private VmRecoveryDestination recoveryDestination;

	/**
	 * @return the vmFiles
	 */
	public List<SourceDestination> getVmFiles() {
		return vmFiles;
	}

	/**
	 * @param vmFiles the vmFiles to set
	 */
	public void setVmFiles(List<SourceDestination> vmFiles) {
		this.vmFiles = vmFiles;
	}

	/**
	 * @return the diskMediaServer
	 */
	public String getDiskMediaServer() {
		return diskMediaServer;
	}

	/**
	 * @param diskMediaServer the diskMediaServer to set
	 */
	public void setDiskMediaServer(String diskMediaServer) {
		this.diskMediaServer = diskMediaServer;
	}

	/**
	 * @return the priority
	 */
	public int getPriority() {
		return priority;
	}

	/**
	 * @param priority the priority to set
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * @return the alternateLocationDirectory
	 */
	public String getAlternateLocationDirectory() {
		return alternateLocationDirectory;
	}

	/**
	 * @param alternateLocationDirectory the alternateLocationDirectory to set
	 */
	public void setAlternateLocationDirectory(String alternateLocationDirectory) {
		this.alternateLocationDirectory = alternateLocationDirectory;
	}

	/**
	 * @return the flattenDirectoryStructure
	 */
	public Boolean getFlattenDirectoryStructure() {
		return flattenDirectoryStructure;
	}

	/**
	 * @param flattenDirectoryStructure the flattenDirectoryStructure to set
	 */
	public void setFlattenDirectoryStructure(Boolean flattenDirectoryStructure) {
		this.flattenDirectoryStructure = flattenDirectoryStructure;
	}

	/**
	 * @return the appendString
	 */
	public String getAppendString() {
		return appendString;
	}

	/**
	 * @param appendString the appendString to set
	 */
	public void setAppendString(String appendString) {
		this.appendString = appendString;
	}

	/**
	 * @return the vmRecoveryDestination
	 */
	public VmRecoveryDestination getVmRecoveryDestination() {
		return recoveryDestination;
	}

	/**
	 * @param vmRecoveryDestination the vmRecoveryDestination to set
	 */
	public void setVmRecoveryDestination(VmRecoveryDestination vmRecoveryDestination) {
		this.recoveryDestination = vmRecoveryDestination;
	}

	public String getAssetId() {
		return assetId;
	}

	public void setAssetId(String assetId) {
		this.assetId = assetId;
	}

}
