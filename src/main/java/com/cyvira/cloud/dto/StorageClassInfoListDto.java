package com.cyvira.cloud.dto;

import com.github.dozermapper.core.Mapping;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * All Storage classes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
											"description",
											"displayName",
											"httpKeyToOverride",
											"level",
											"storageClassInfo"
										})
public class StorageClassInfoListDto {
	
	// Serialized as an XML attribute, so the value must be a plain string and cannot nest
	// elements.
	@XmlAttribute(name = "HttpKeyToOverride")
	private String httpKeyToOverride;
	
	@XmlAttribute(name = "Description")
	private String description;
	
	@XmlAttribute(name = "DisplayName")
	private String displayName;
	
	// Level is kept as a string, not a number, so any text from the XML is accepted as is.
	@XmlAttribute(name = "Level")
	private String level;
	
	// Each list entry becomes a repeated StorageClassInfo child element; a null list writes no
	// children.
	@XmlElement(name = "StorageClassInfo")
	private List<StorageClassInfoDto> storageClassInfo;

	/**
	 * @return the httpKeyToOverride
	 */
	public String getHttpKeyToOverride() {
		return httpKeyToOverride;
	}
	
	/**
	 * @param httpKeyToOverride the httpKeyToOverride to set
	 */
	public void setHttpKeyToOverride(String httpKeyToOverride) {
		this.httpKeyToOverride = httpKeyToOverride;
	}
	
	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}
	
	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * @return the displayName
	 */
	public String getDisplayName() {
		return displayName;
	}
	
	/**
	 * @param displayName the displayName to set
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	
	/**
	 * @return the level
	 */
	public String getLevel() {
		return level;
	}
	
	/**
	 * @param level the level to set
	 */
	public void setLevel(String level) {
		this.level = level;
	}
	
	/**
	 * @return the storageClassInfo
	 */
	@Mapping("storageClassInfo")
	public List<StorageClassInfoDto> getStorageClassInfo() {
		return storageClassInfo;
	}
	
	/**
	 * @param storageClassInfo the storageClassInfo to set
	 */
	public void setStorageClassInfo(List<StorageClassInfoDto> storageClassInfo) {
		this.storageClassInfo = storageClassInfo;
	}
	
}
