/*
 * Options for a VM file pre-recovery check. VmFilePreRecoveryCheckRequestBuilder fills these from
 * a string map and writes them to JSON. The class is registered as a Spring component, but that
 * builder creates it with new, so each request gets its own instance.
 */
package com.cyvira.recovery.domain.vmware;

import com.fasterxml.jackson.annotation.JsonInclude;

import org.springframework.stereotype.Component;

/**
 * NON_NULL drops the unset strings from the JSON, but sizeKB is a primitive and is always written
 * (0 when unset). restrictedRestoreMode starts as false, so it also appears unless it is set to
 * null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Component("vmFilePreRecoveryCheckOptions")
public class VmFilePreRecoveryCheckOptions {
	
	private String recoveryHost;
	private String vCenter;
	private String esxiServer;
	private String instanceUuid;
	private String datastore;
	private String vmUsername;
	/**
	 * Stored and serialized exactly as given, so the password shows up in the request JSON and in
	 * getPreRecoveryCheckRequestJsonString output.
	 */
	private String vmPassword;
	private String stagingLocation;
	/**
	 * Size in kilobytes; the builder parses it with Long.parseLong, so a map value of "2048"
	 * becomes 2048.
	 */
	private long sizeKB;
	private Boolean restrictedRestoreMode = false;
		
	public String getRecoveryHost() {
		return recoveryHost;
	}
	public void setRecoveryHost(String recoveryHost) {
		this.recoveryHost = recoveryHost;
	}
	public String getvCenter() {
		return vCenter;
	}
	public void setvCenter(String vCenter) {
		this.vCenter = vCenter;
	}
	public String getEsxiServer() {
		return esxiServer;
	}
	public void setEsxiServer(String esxiServer) {
		this.esxiServer = esxiServer;
	}
	public String getInstanceUuid() {
		return instanceUuid;
	}
	public void setInstanceUuid(String instanceUuid) {
		this.instanceUuid = instanceUuid;
	}
	public String getDatastore() {
		return datastore;
	}
	public void setDatastore(String datastore) {
		this.datastore = datastore;
	}
	public String getVmUsername() {
		return vmUsername;
	}
	public void setVmUsername(String vmUsername) {
		this.vmUsername = vmUsername;
	}
	public String getVmPassword() {
		return vmPassword;
	}
	public void setVmPassword(String vmPassword) {
		this.vmPassword = vmPassword;
	}
	public String getStagingLocation() {
		return stagingLocation;
	}
	public void setStagingLocation(String stagingLocation) {
		this.stagingLocation = stagingLocation;
	}
	public long getSizeKB() {
		return sizeKB;
	}
	public void setSizeKB(long size) {
		this.sizeKB = size;
	}
	public Boolean getRestrictedRestoreMode() {
		return restrictedRestoreMode;
	}
	public void setRestrictedRestoreMode(Boolean restrictedRestoreMode) {
		this.restrictedRestoreMode = restrictedRestoreMode;
	}
	
	

}
