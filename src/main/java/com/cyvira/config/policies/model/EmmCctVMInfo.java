/*
 * JPA entity for one row of table EMM_CCT_VM_Info in schema EMM_MAIN, keyed by the string VMID,
 * with a plain getter and setter per column. CctVMInfoRepository looks rows up by backupPolicyName
 * or cctHostUUID through Spring Data's derived queries, which match on these field names. The
 * @Size limits are checked by Bean Validation, not by the setters.
 */
package com.cyvira.config.policies.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.Size;

@Entity
@Table(name = "EMM_CCT_VM_Info", schema = "EMM_MAIN")
public class EmmCctVMInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * String primary key; its type must stay String to match the id type of CctVMInfoRepository.
	 */
	@Id
	@Column(name = "VMID")
	@Size(max = 64)
	private String vmId;
	
	/**
	 * Primitive long, so an unset host key reads as 0 rather than null.
	 */
	@Column(name = "HostKey")
	private long hostKey;
	
	@Column(name = "VMserver")
	@Size(max = 2048)
	private String vmServer;
	
	@Column(name = "CCT_Host_UUID")
	@Size(max = 64)
	private String cctHostUUID;
	
	@Column(name = "BackupPolicyName")
	@Size(max = 1024)
	private String backupPolicyName;
	
	@Column(name = "SubscriptionState")
	@Size(max = 128)
	private String subscriptionState;

	/**
	 * Stored as a free-form string of at most 256 characters.
	 */
	@Column(name = "AuxiliaryInfo")
	@Size(max = 256)
	private String auxiliaryInfo;
	
	public String getVmId() {
		return vmId;
	}
	public void setVmId(String vmId) {
		this.vmId = vmId;
	}
	public long getHostKey() {
		return hostKey;
	}
	public void setHostKey(long hostKey) {
		this.hostKey = hostKey;
	}
	public String getVmServer() {
		return vmServer;
	}
	public void setVmServer(String vmServer) {
		this.vmServer = vmServer;
	}
	public String getCctHostUUID() {
		return cctHostUUID;
	}
	public void setCctHostUUID(String cctHostUUID) {
		this.cctHostUUID = cctHostUUID;
	}
	public String getBackupPolicyName() {
		return backupPolicyName;
	}
	public void setBackupPolicyName(String backupPolicyName) {
		this.backupPolicyName = backupPolicyName;
	}
	public String getSubscriptionState() {
		return subscriptionState;
	}
	public void setSubscriptionState(String state) {
		this.subscriptionState = state;
	}
	
	public String getAuxiliaryInfo() {
		return auxiliaryInfo;
	}
	
	public void setAuxiliaryInfo(String auxiliaryInfo) {
		this.auxiliaryInfo = auxiliaryInfo;
	}
	
	/**
	 * Lists every column, for log output.
	 */
	@Override
	public String toString() {
		return "EmmCctVMInfo [vmId=" + vmId + ", hostKey=" + hostKey + ", vmServer=" + vmServer + ", cctHostUUID="
				+ cctHostUUID + ", backupPolicyName=" + backupPolicyName + ", subscriptionState=" + subscriptionState
				+ ", auxiliaryInfo=" + auxiliaryInfo + "]";
	}	
}
