/*
 * Describes one URL parameter as an attribute-only XML element: name, data type, maximum length,
 * display name, value, mandatory and display flags, a length range string, a default-enable flag
 * and a version through CloudSupportVersioning. Numeric and flag attributes are boxed, so an
 * absent attribute reads as null rather than 0 or false. attrLengthRange holds an SBufferRange
 * that callers set apart from the XML attributes. URLParams copies instances through the copy
 * constructor here.
 */
package com.cyvira.cloudstore.dto;

import com.cyvira.cloudstore.util.SBufferRange;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class UrlParam implements CloudSupportVersioning{
	@XmlAttribute(name = "Name")
	private String name;	
	@XmlAttribute(name = "DataType")
	private String dataType;
	/**
	 * Boxed Long, so it is null when the attribute is absent. Unboxing it without a check throws.
	 */
	@XmlAttribute(name = "MaxLength")
	private Long maxLength;
	@XmlAttribute(name = "DisplayName")
	private String displayName;
	@XmlAttribute(name = "Value")
	private String value;
	/**
	 * Boxed, so it is null when absent. Code that unboxes this flag must handle null first, and
	 * the same holds for display.
	 */
	@XmlAttribute(name = "Mandatory")
	private Boolean mandatory;
	@XmlAttribute(name = "Display")
	private Boolean display;
	/**
	 * Raw text of the range. attrLengthRange is the separate parsed-range holder, and the two
	 * fields are not kept in step by this class.
	 */
	@XmlAttribute(name = "LengthRange")
	private String lengthRange;
	@XmlAttribute(name = "DefaultEnable")
	private Boolean defaultEnable;
	@XmlAttribute(name = "Version")
	private String version;
	/**
	 * Carries no XML attribute annotation and is not copied by the copy constructor, so copies
	 * start with null here.
	 */
	private SBufferRange attrLengthRange;
	
	/**
	 * JAXB creates instances through this constructor, so an unmarshalled parameter without a
	 * "DefaultEnable" attribute keeps true.
	 */
	public UrlParam() {
		this.defaultEnable = true;
	}

    /**
     * Unlike the no-arg constructor, this does not force defaultEnable to true. A null argument
     * leaves it null, and otherwise it copies the source value, which may itself be null.
     * attrLengthRange is left null.
     */
    public UrlParam(final UrlParam other) {
        if (other != null) {
            this.name = other.name;
            this.dataType = other.dataType;
            this.maxLength = other.maxLength;
            this.displayName = other.displayName;
            this.value = other.value;
            this.mandatory = other.mandatory;
            this.display = other.display;
            this.lengthRange = other.lengthRange;
            this.defaultEnable = other.defaultEnable;
            this.version = other.version;
        }
    }

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}
	
	public String getDataType() {
		return dataType;
	}
	
	public void setDataType(String value) {
		this.dataType = value;
	}
	
	public Long getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(Long value) {
		this.maxLength = value;
	}
    
    public String getDisplayName() {
		return displayName;
	}
	
	public void setDisplayName(String value) {
		this.displayName = value;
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
	
	/**
	 * True by default only for objects built with the no-arg constructor. Objects from the copy
	 * constructor may return null.
	 */
	public Boolean getDefaultEnable() {
		return defaultEnable;
	}
	
	public void setDefaultEnable(Boolean defaultEnable) {
		this.defaultEnable = defaultEnable;
	}

	public SBufferRange getAttrLengthRange() {
		return attrLengthRange;
	}
	
	public void setAttrLengthRange(SBufferRange lenRange) {
		this.attrLengthRange = lenRange;
	}

	/**
	 * Part of CloudSupportVersioning, read from the "Version" attribute. It is null when absent.
	 */
	@Override
	public String getVersion() {
		return version;
	}

	@Override
	public void setVersion(String version) {
		this.version = version;
	}
}
