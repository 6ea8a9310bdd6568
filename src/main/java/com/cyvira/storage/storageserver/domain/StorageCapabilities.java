/*
 * JPA entity that maps one row per storage server key to its name, type code and extended
 * capabilities, with plain accessors for each column.
 */
package com.cyvira.storage.storageserver.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Represents the various storage capabilities
 */
@Entity
public class StorageCapabilities {	
	
	/**
	 * The integer key alone is the primary key, so each key identifies at most one entity.
	 */
	@Id
    @Column(name = "StorageServerKey")
    private int storageServerkey;
    @Column(name = "StorageServerName")
    private String storageServerName;
    @Column(name = "StorageServerType")
    private String sType;
    /**
     * Extended capabilities are held as one unparsed string column.
     */
    @Column(name = "StorageServerExtendedCapabs")
    private String ssExtCaps;
	public int getStorageServerkey() {
		return storageServerkey;
	}
	public void setStorageServerkey(int storageServerkey) {
		this.storageServerkey = storageServerkey;
	}
	public String getStorageServerName() {
		return storageServerName;
	}
	public void setStorageServerName(String storageServerName) {
		this.storageServerName = storageServerName;
	}
	public String getsType() {
		return sType;
	}
	public void setsType(String sType) {
		this.sType = sType;
	}
	public String getSsExtCaps() {
		return ssExtCaps;
	}
	public void setSsExtCaps(String ssExtCaps) {
		this.ssExtCaps = ssExtCaps;
	}
}
