/*
 * Carries one front-end data size record as a mutable bean: it can be built empty and filled
 * through setters, or built in one call with every field, and each getter returns its field
 * unchanged. Its fields overlap FrontEndDataSize, but here backupId is stored as given rather than
 * assembled from other fields, and the record also carries a hostname.
 */
package com.cyvira.catalog.feds.dto;

public class FedsGetDTO {

	/**
	 * Primitive, so an instance made with the no-arg constructor reports 0 until set; it cannot
	 * express a missing value.
	 */
	private int rootJobId; 
	private String backupId; 
	private String hostname; 
	private String backupSelection;
	private String policyName;
	private String clientTypeDef;
	private double frontEndDataSizeMb;
	private String virtualName;
	/**
	 * A wrapper that may stay null; unlike FrontEndDataSize, getOldMetering here returns null
	 * unchanged.
	 */
	private Boolean oldMetering;
	
	
	public FedsGetDTO() {}

	/**
	 * Arguments bind by position and five are Strings, so swapping two of them still compiles and
	 * silently stores values in the wrong fields.
	 */
	public FedsGetDTO(int rootJobId, String backupId, String hostname, String backupSelection, String policyName, String clientTypeDef, double frontEndDataSizeMb, String virtualName, Boolean oldMetering) {
		super();
		this.rootJobId = rootJobId;
		this.backupId = backupId;
		this.hostname = hostname;
		this.backupSelection = backupSelection;
		this.policyName = policyName;
		this.clientTypeDef = clientTypeDef;
		this.frontEndDataSizeMb = frontEndDataSizeMb;
		this.virtualName = virtualName;
		this.oldMetering=oldMetering;
		
		
	}
	

	public int getRootJobId() {
		return rootJobId;
	}

	public void setRootJobId(int rootJobId) {
		this.rootJobId = rootJobId;
	}

	public String getBackupId() {
		return backupId;
	}

	public void setBackupId(String backupId) {
		this.backupId = backupId;
	}
	
	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public String getBackupSelection() {
		return backupSelection;
	}

	public void setBackupSelection(String backupSelection) {
		this.backupSelection = backupSelection;
	}

	public String getPolicyName() {
		return policyName;
	}

	public void setPolicyName(String policyName) {
		this.policyName = policyName;
	}

	public String getClientTypeDef() {
		return clientTypeDef;
	}

	public void setClientTypeDef(String clientTypeDef) {
		this.clientTypeDef = clientTypeDef;
	}

	public double getFrontEndDataSizeMb() {
		return frontEndDataSizeMb;
	}

	public void setFrontEndDataSizeMb(double frontEndDataSizeMb) {
		this.frontEndDataSizeMb = frontEndDataSizeMb;
	}
	
	public String getVirtualName() {
		return virtualName;
	}

	public void setVirtualName(String virtualName) {
		this.virtualName = virtualName;
	}
	
	public Boolean getOldMetering() {
		return oldMetering;
	}

	public void setOldMetering(Boolean oldMetering) {
		this.oldMetering = oldMetering;
	}
	@Override
	public String toString() {
		// Lists all nine fields; null references print as the text null.
		return "FedsGetDTO [rootJobId="+ rootJobId+", backupId="+backupId+", hostname="+hostname+", backupSelection="+backupSelection+", policyName="+policyName+", clientTypeDef="+clientTypeDef+", frontEndDataSizeMb="+frontEndDataSizeMb+", virtualName="+virtualName+", oldMetering="+oldMetering+"]";
	}

	
}
