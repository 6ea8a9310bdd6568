/*
 * Holds one offline transfer mode setting as XML attributes only: DisplayName, Key, Value, Fixed,
 * PossibleValues, Description and SupportedStorageClasses. Every field is a String holding the raw
 * attribute text, with nothing parsed or checked. An attribute missing from the XML leaves its
 * field null, and a null field is left out when written.
 */
package com.cyvira.cloud.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class OfflineTransferModeDto {

    @XmlAttribute(name = "DisplayName")
    private String displayName;

    @XmlAttribute(name = "Key")
    private String key;

    @XmlAttribute(name = "Value")
    private String value;

    /**
     * Fixed stays as the attribute text rather than a boolean, so any test of it is a string
     * comparison made by the caller.
     */
    @XmlAttribute(name = "Fixed")
    private String fixed;

    @XmlAttribute(name = "PossibleValues")
    private String possibleValues;

    @XmlAttribute(name = "Description")
    private String description;

    /**
     * This is one attribute string; any list of storage classes in it is not split here.
     */
    @XmlAttribute(name = "SupportedStorageClasses")
    private String supportedStorageClasses;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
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

    public void setFixed(String fixed) {
        this.fixed = fixed;
    }

    public String getPossibleValues() {
        return possibleValues;
    }

    public void setPossibleValues(String possibleValues) {
        this.possibleValues = possibleValues;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSupportedStorageClasses() {
        return supportedStorageClasses;
    }

    public void setSupportedStorageClasses(String supportedStorageClasses) {
        this.supportedStorageClasses = supportedStorageClasses;
    }
}
