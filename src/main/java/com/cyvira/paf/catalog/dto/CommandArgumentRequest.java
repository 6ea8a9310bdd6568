/*
 * Carries the search criteria for catalog images: tape media, basic or advanced disk location, a
 * required date range, policy, backup type, host, copy number and backup ids. Jackson omits null
 * fields when writing it, and JSON:API maps it to the type imageSearchRequest. Callers can check
 * the disk fields with isOkForBasicDisk and isOkForAdvanceDisk, each of which accepts a request
 * unless its disk-type-specific fields clash.
 */
package com.cyvira.paf.catalog.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.paf.catalog.constants.CatalogConstants;

import java.util.Date;
import java.util.List;

import javax.validation.constraints.NotNull;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
@Type(CatalogConstants.IMAGE_SEARCH_REQUEST)
public class CommandArgumentRequest extends CyviRaResource {
	/**
	 * Compared case-sensitively against diskType; any other non-null value counts as an advanced
	 * disk in isOkForAdvanceDisk.
	 */
	final private static String DISK_TYPE_BASIC = "BasicDisk";
	
	private String mediaId;			// Search - media id
	private String tapeMediaServer; // Search - media server (media containing catalog store)
	
	// Search - disk type (BasicDisk/AdvancedDisk)
	private String diskType; 
	
	// Search - disk media server (media server containing the catalog store)
	// Specify only if DiskType is BasicDisk                    
	private String mediaServer;
	
	// Search - disk path (path to catalog store)
	// Specify only if DiskType is BasicDisk                    
	private String path;						
	private String diskpool;
	/**
	 * Required for advanced disk searches, and must be absent for a basic disk search that names a
	 * media server.
	 */
	private String volume;
	
	/**
	 * The from and to dates are NotNull, which bean validation enforces only where the request is
	 * validated.
	 */
	@NotNull
	private Date fromDate;
	@NotNull
	private Date toDate;
	
	// policy 
	private String policyName;
	private String policyType;
	
	@JsonProperty(value="backupType")
	private String backupType;
	
	private String hostName;								
	/**
	 * Defaults to "0" when no copy is given.
	 */
	private String copy = "0";
	/**
	 * Primitive, so an absent value reads as 0, as logFileNameRequired reads as false.
	 */
	private int jobPriority;
	private boolean logFileNameRequired;
	private List<String> backupId;
	
	private String applicationType;
	private String serverName;
	
	public String getMediaId() {
		return mediaId;
	}
	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}
	public String getTapeMediaServer() {
		return tapeMediaServer;
	}
	public void setTapeMediaServer(String tapeMediaServer) {
		this.tapeMediaServer = tapeMediaServer;
	}
	public String getMediaServer() {
		return mediaServer;
	}
	public void setMediaServer(String mediaServer) {
		this.mediaServer = mediaServer;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}

	public String getDiskpool() {
		return diskpool;
	}
	public void setDiskpool(String diskpool) {
		this.diskpool = diskpool;
	}
	public String getDiskType() {
		return diskType;
	}
	public void setDiskType(String diskType) {
		this.diskType = diskType;
	}
	public String getVolume() {
		return volume;
	}
	public void setVolume(String volume) {
		this.volume = volume;
	}
	public Date getFromDate() {
		return fromDate;
	}
	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}
	public Date getToDate() {
		return toDate;
	}
	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}
	public String getPolicyName() {
		return policyName;
	}
	public void setPolicyName(String policyName) {
		this.policyName = policyName;
	}
	public String getPolicyType() {
		return policyType;
	}
	public void setPolicyType(String policyType) {
		this.policyType = policyType;
	}
	public String getBackupType() {
		return backupType;
	}
	public void setBackupType(String backupType) {
		this.backupType = backupType;
	}
	public String getHostName() {
		return hostName;
	}
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}
	public String getCopy() {
		return copy;
	}
	public void setCopy(String copy) {
		this.copy = copy;
	}
	public int getJobPriority() {
		return jobPriority;
	}
	public void setJobPriority(int jobPriority) {
		this.jobPriority = jobPriority;
	}
	
	public boolean isLogFileNameRequired() {
		return logFileNameRequired;
	}
	public void setLogFileNameRequired(boolean logFileNameRequired) {
		this.logFileNameRequired = logFileNameRequired;
	}
	
	public List<String> getBackupId() {
		return backupId;
	}
	public void setBackupId(List<String> backupId) {
		this.backupId = backupId;
	}
	
	public String getApplicationType() {
		return applicationType;
	}
	public void setApplicationType(String applicationType) {
		this.applicationType = applicationType;
	}
	public String getServerName() {
		return serverName;
	}
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	
	/**
	 * Passes any request whose diskType is not exactly "BasicDisk" or whose mediaServer is null.
	 * Otherwise a path must be set and volume must be null: mediaServer "ms1", path "/cat", volume
	 * null gives true, and adding volume "v1" gives false.
	 */
	public boolean isOkForBasicDisk() {
		if (getDiskType() != null && CommandArgumentRequest.DISK_TYPE_BASIC.equals(getDiskType())) {
			if(getMediaServer() != null) {
				if(getPath() == null || getVolume() != null) // Path is must or else not valid for basic disk search
					return false;
			}
		}
		return true;
	}
	
	/**
	 * Applies to any non-null diskType other than "BasicDisk", e.g. "AdvancedDisk" or "NearStore":
	 * mediaServer and path must both be null and volume set, so volume "v1" alone gives true while
	 * adding path "/cat" gives false. A null diskType always passes.
	 */
	public boolean isOkForAdvanceDisk() {
		if (getDiskType() != null && !CommandArgumentRequest.DISK_TYPE_BASIC.equals(getDiskType())) {
			if(getMediaServer() != null || getPath() != null || getVolume() == null)	// Volume is must or else not valid for advance disk search
				return false;
		}
		return true;
	}
	
	
	

}
