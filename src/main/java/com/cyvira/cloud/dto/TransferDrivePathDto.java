/*
 * Holds a transfer drive path setting as five XML attributes, DisplayName, Key, Value, Fixed and
 * Description, each a raw String. A missing attribute leaves its field null, and null fields are
 * not written.
 */
package com.cyvira.cloud.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class TransferDrivePathDto {

    @XmlAttribute(name = "DisplayName")
    private String displayName;

    @XmlAttribute(name = "Key")
    private String key;

    /**
     * The value is kept exactly as given in the attribute and is not checked here.
     */
    @XmlAttribute(name = "Value")
    private String value;

    /**
     * Fixed is the attribute text, not a parsed boolean, so callers compare the string.
     */
    @XmlAttribute(name = "Fixed")
    private String fixed;

    @XmlAttribute(name = "Description")
    private String description;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
