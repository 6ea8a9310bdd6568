package com.cyvira.cloudstore.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "OfflineTransferMode")
public class OfflineTransferMode
{

    /**
     * Every attribute is an optional string, so an attribute absent from the XML stays null after
     * unmarshalling.
     */
    @XmlAttribute(name = "DisplayName")
    private String displayName;
    @XmlAttribute(name = "Key")
    private String key;
    @XmlAttribute(name = "Value")
    private String value;
    /**
     * Fixed is stored as text, not a boolean, so callers have to compare the string themselves.
     */
    @XmlAttribute(name = "Fixed")
    private String fixed;
    @XmlAttribute(name = "PossibleValues")
    private String possibleValues;
    @XmlAttribute(name = "Description")
    private String description;
    @XmlAttribute(name = "SupportedStorageClasses")
    private String supportedStorageClasses;

    /**
     * Copy constructor that takes each field from the source. A null source gives an object with
     * every field null, the same as the no-argument constructor.
     */
    public OfflineTransferMode(OfflineTransferMode offlineTransferMode)
    {
        if (offlineTransferMode != null)
        {
            this.displayName = offlineTransferMode.displayName;
            this.key = offlineTransferMode.key;
            this.value = offlineTransferMode.value;
            this.fixed = offlineTransferMode.fixed;
            this.possibleValues = offlineTransferMode.possibleValues;
            this.description = offlineTransferMode.description;
            this.supportedStorageClasses = offlineTransferMode.supportedStorageClasses;
        }
    }

    /**
     * JAXB needs a no-argument constructor to create the object before it fills the fields while
     * unmarshalling.
     */
    public OfflineTransferMode()
    {
    }

    /**
     * Gets the value of the displayName property.
     *
     * @return possible object is {value}
     */
    public String getDisplayName()
    {
        return displayName;
    }

    /**
     * Sets the value of the displayName property.
     *
     * @param displayName allowed object is {value}
     */
    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    /**
     * Gets the value of the key property.
     *
     * @return possible object is {value}
     */
    public String getKey()
    {
        return key;
    }

    /**
     * Sets the value of the key property.
     *
     * @param value allowed object is {value}
     */
    public void setKey(String value)
    {
        this.key = value;
    }

    /**
     * Gets the value of the value property.
     *
     * @return possible object is {value}
     */
    public String getValue()
    {
        return value;
    }

    /**
     * Sets the value of the value property.
     *
     * @param value allowed object is {value}
     */
    public void setValue(String value)
    {
        this.value = value;
    }

    /**
     * Gets the value of the fixed property.
     *
     * @return possible object is {@link value}
     */
    public String getFixed()
    {
        return fixed;
    }

    /**
     * Sets the value of the fixed property.
     *
     * @param value allowed object is {@value}
     */
    public void setFixed(String value)
    {
        this.fixed = value;
    }

    /**
     * Gets the value of the possibleValues property.
     *
     * @return possible object is {@link value}
     */
    public String getPossibleValues()
    {
        return possibleValues;
    }

    /**
     * Sets the value of the possibleValues property.
     *
     * @param value allowed object is {@value}
     */
    public void setPossibleValues(String value)
    {
        this.possibleValues = value;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getSupportedStorageClasses() {
        return supportedStorageClasses;
    }

    public void setSupportedStorageClasses(String supportedStorageClasses) {
        this.supportedStorageClasses = supportedStorageClasses;
    }
}
