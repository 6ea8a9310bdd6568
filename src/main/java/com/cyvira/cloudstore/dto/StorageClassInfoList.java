/*
 * Maps the root XML element StorageClassInfoList: four descriptive attributes plus repeated
 * StorageClassInfo children. The copy constructor deep-copies each child through
 * StorageClassInfo's copy constructor. The list getter creates an empty list on first use, so
 * callers can add entries without a null check.
 */
package com.cyvira.cloudstore.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "storageClassInfo" })
@XmlRootElement(name = "StorageClassInfoList")
public class StorageClassInfoList {
	@XmlAttribute(name = "HttpKeyToOverride")
	private String httpKeyToOverride;
	@XmlAttribute(name = "Description")
	private String description;
	@XmlAttribute(name = "DisplayName")
	private String displayName;
	@XmlAttribute(name = "Level")
	private String level;
	// Has no wrapper element, so each StorageClassInfo appears as a direct child of the root.
	@XmlElement(name = "StorageClassInfo")
	private List<StorageClassInfo> storageClassInfo;

	public StorageClassInfoList() {
		
	}

	// A null argument leaves every field null. Otherwise the copy always gets a fresh list, which
	// is empty when the source list was null, and each entry is copied independently.
	public StorageClassInfoList(StorageClassInfoList other) {
	    if (other != null) {
            this.storageClassInfo = new ArrayList<>();
            if (other.storageClassInfo != null) {
                for(StorageClassInfo temp : other.storageClassInfo) {
                    this.storageClassInfo.add(new StorageClassInfo(temp));
                }
            }
            this.httpKeyToOverride = other.httpKeyToOverride;
            this.description = other.description;
            this.level = other.level;
            this.displayName = other.displayName;
	    }
	}

	public String getHttpKeyToOverride() {
		return httpKeyToOverride;
	}

	public void setHttpKeyToOverride(String value) {
		this.httpKeyToOverride = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String value) {
		this.level = value;
	}

	// Returns the live field, so additions to the returned list change this object. Setting null
	// and reading again yields a new empty list.
	public List<StorageClassInfo> getStorageClassInfo() {
		if (storageClassInfo == null) {
			storageClassInfo = new ArrayList<StorageClassInfo>();
		}

		return storageClassInfo;
	}

	public void setStorageClassInfo(List<StorageClassInfo> storageClassInfo) {
		this.storageClassInfo = storageClassInfo;
	}

}
