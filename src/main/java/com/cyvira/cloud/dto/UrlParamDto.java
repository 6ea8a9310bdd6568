/*
 * Describes one URL parameter as XML attributes only. Unlike MethodParamDto, the numbers and flags
 * use boxed types: JAXB converts MaxLength to a Long and Mandatory, Display and DefaultEnable to
 * Booleans. An absent attribute stays null and is not written back, rather than turning into 0 or
 * false.
 */
package com.cyvira.cloud.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class UrlParamDto {

    @XmlAttribute(name = "Name")
    private String name;

    @XmlAttribute(name = "DataType")
    private String dataType;

    /**
     * JAXB parses the attribute as an xs:long, and null means the attribute was absent, so callers
     * must check for null before unboxing.
     */
    @XmlAttribute(name = "MaxLength")
    private Long maxLength;

    @XmlAttribute(name = "DisplayName")
    private String displayName;

    @XmlAttribute(name = "Value")
    private String value;

    /**
     * Parsed as xs:boolean, so "true" and "1" read as true and "false" and "0" read as false; an
     * absent attribute leaves null, as for Display and DefaultEnable.
     */
    @XmlAttribute(name = "Mandatory")
    private Boolean mandatory;

    @XmlAttribute(name = "Display")
    private Boolean display;

    /**
     * LengthRange stays one string; this class neither splits it nor compares it with MaxLength.
     */
    @XmlAttribute(name = "LengthRange")
    private String lengthRange;

    @XmlAttribute(name = "DefaultEnable")
    private Boolean defaultEnable;

    @XmlAttribute(name = "PossibleValues")
    private String possibleValues;

    /**
     * Version is an attribute string here, separate from the Version attribute of the enclosing
     * method.
     */
    @XmlAttribute(name = "Version")
    private String version;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public Long getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(Long maxLength) {
        this.maxLength = maxLength;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Boolean getMandatory() {
        return mandatory;
    }

    public void setMandatory(Boolean mandatory) {
        this.mandatory = mandatory;
    }

    public Boolean getDisplay() {
        return display;
    }

    public void setDisplay(Boolean display) {
        this.display = display;
    }

    public String getLengthRange() {
        return lengthRange;
    }

    public void setLengthRange(String lengthRange) {
        this.lengthRange = lengthRange;
    }

    public Boolean getDefaultEnable() {
        return defaultEnable;
    }

    public void setDefaultEnable(Boolean defaultEnable) {
        this.defaultEnable = defaultEnable;
    }

    public String getPossibleValues() {
        return possibleValues;
    }

    public void setPossibleValues(String possibleValues) {
        this.possibleValues = possibleValues;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
