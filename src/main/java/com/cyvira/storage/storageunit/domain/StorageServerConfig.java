/*
 * JPA entity that maps one row per storage unit, keyed by the unit's name, to its server's fully
 * qualified and primary names, its server type and its disk group name. It holds no logic beyond
 * accessors.
 */
package com.cyvira.storage.storageunit.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class StorageServerConfig {
	@Id
	@Column(name = "StorageUnitName")
	private String storageUnitName;

	/**
	 * The field names differ from the column names, and JPQL queries must use the field names.
	 */
	@Column(name = "FQMachineName")
	private String storageServerName;

	@Column(name = "MachinePrimaryName")
	private String storageServerPrimaryName;

	@Column(name = "ServerType")
	private String storageServerType;
	
	@Column(name = "DiskGroupName")
	private String diskGroupName;
	
	/**
	 * JPA needs this no-argument constructor to build instances. Columns loaded from the database
	 * then replace the empty-string type default.
	 */
	public StorageServerConfig() {
		this.storageServerType = "";
	}
	
	/**
	 * Sets only the key, so the other fields, including the server type, stay null.
	 */
	public StorageServerConfig(String storageUnitName) {
		this.storageUnitName = storageUnitName;
	}
	
	public String getStorageUnitName() {
		return storageUnitName;
	}

	public void setStorageUnitName(String storageUnitName) {
		this.storageUnitName = storageUnitName;
	}

	public String getStorageServerType() {
		return storageServerType;
	}

	public void setStorageServerType(String storageServerType) {
		this.storageServerType = storageServerType;
	}

	public String getStorageServerName() {
		return storageServerName;
	}

	public void setStorageServerName(String storageServerName) {
		this.storageServerName = storageServerName;
	}

	public String getStorageServerPrimaryName() {
		return storageServerPrimaryName;
	}

	/**
	 * Stores its argument as the primary name, not the fully qualified name.
	 */
	public void setStorageServerPrimaryName(String storageServerName) {
		this.storageServerPrimaryName = storageServerName;
	}

	public String getDiskGroupName() {
		return diskGroupName;
	}

	public void setDiskGroupNameName(String diskGroupName) {
		this.diskGroupName = diskGroupName;
	}

}
