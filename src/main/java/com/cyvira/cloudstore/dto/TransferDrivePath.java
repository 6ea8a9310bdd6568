/*
 * Maps an attribute-only XML element of five string settings: display name, key, value, fixed flag
 * and description. It is bound as a root element, and every field defaults to null. The copy
 * constructor copies all five strings.
 */
package com.cyvira.cloudstore.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The XML root element name is "OfflineTransferMode", not the class name, so marshalled output and
 * unmarshalled input use that tag.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "OfflineTransferMode")
public class TransferDrivePath {

	@XmlAttribute(name = "DisplayName")
	private String displayName;

	@XmlAttribute(name = "Key")
	private String key;
	
	@XmlAttribute(name = "Value")
	private String value;
	
	/**
	 * Kept as text. Unlike StorageClassConfig, there is no "false" default here, so an absent
	 * attribute reads as null.
	 */
	@XmlAttribute(name = "Fixed")
	private String fixed;
	
	@XmlAttribute(name = "Description")
	private String description;

    public TransferDrivePath() {

    }

    /**
     * A null argument leaves all fields null. Otherwise all five references are copied, and since
     * they are strings the copy is independent.
     */
    public TransferDrivePath(final TransferDrivePath other) {
        if (other != null) {
            this.displayName = other.displayName;
            this.key = other.key;
            this.value = other.value;
            this.fixed = other.fixed;
            this.description = other.description;
        }
    }

	public String getDisplayName() {
		return displayName;
	}
	
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	
	public String getKey() {
		return key;
	}
	
	public void setKey(String value) {
		this.key = value;
	}
	
	public String getValue() {
        return value;
    }
	
	public void setValue(String value) {
        this.value = value;
    }

	public String getFixed() {
	    return fixed;
	}
	
	public void setFixed(String value) {
	    this.fixed = value;
	}
	
	public String getDescription() {
	    return description;
	}
	
	public void setDescription(String description) {
	    this.description = description;
	}
}
