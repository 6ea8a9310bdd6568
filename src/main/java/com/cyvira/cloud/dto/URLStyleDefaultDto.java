package com.cyvira.cloud.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

/**
 * The field value becomes the element's text content, and PossibleValues becomes an attribute on
 * that same element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class URLStyleDefaultDto {
	
	@XmlValue
	private String value;
	
	/**
	 * Possible values are held as a single string, with no parsing or checking against value.
	 */
	@XmlAttribute(name = "PossibleValues")
	private String possibleValues;
	
	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	
	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}

	
	/**
	 * @return the possibleValues
	 */
	public String getPossibleValues() {
		return possibleValues;
	}

	
	/**
	 * @param possibleValues the possibleValues to set
	 */
	public void setPossibleValues(String possibleValues) {
		this.possibleValues = possibleValues;
	}
}
