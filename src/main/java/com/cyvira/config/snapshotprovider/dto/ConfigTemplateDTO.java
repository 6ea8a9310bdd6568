package com.cyvira.config.snapshotprovider.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;

import java.util.Set;

/**
 * Null fields are left out of the JSON, so an attribute with no displayName, sensitive flag or
 * value set carries no such key at all.
 */
@JsonInclude(Include.NON_NULL)
public class ConfigTemplateDTO {
	private String name;
	/**
	 * Every flag here is a Boolean wrapper, so "not given" (null, and then omitted) stays distinct
	 * from an explicit false.
	 */
	private Boolean isAttributeList;
	private String displayName;
	private Boolean isAttributeRequired;
	private Boolean sensitive;
	private String attributeType;
	/**
	 * A Set, so repeated values coming in on deserialization collapse to one.
	 */
	private Set<String> attributeValue;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * @return isAttributeList : whether the attribute is a list
	 */
	public Boolean getIsAttributeList() {
		return isAttributeList;
	}

	/**
	 * @param isAttributeList : value to set
	 */
	public void setIsAttributeList(Boolean isAttributeList) {
		this.isAttributeList = isAttributeList;
	}

	/**
	 * @return name : name of the attribute
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name :  setName the attribute
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the field to tell if it is mandatory or not
	 */
	public Boolean getIsAttributeRequired() {
		return isAttributeRequired;
	}

	/**
	 * @param isAttributeRequired : value to set
	 */
	public void setIsAttributeRequired(Boolean isAttributeRequired) {
		this.isAttributeRequired = isAttributeRequired;
	}

	/**
	 * @return the type of the attribute
	 */
	public String getAttributeType() {
		return attributeType;
	}

	/**
	 * @param attributeType : to be set
	 */
	public void setAttributeType(String attributeType) {
		this.attributeType = attributeType;
	}

	/**
	 * @return set of attribute values
	 */
	public Set<String> getAttributeValue() {
		return attributeValue;
	}

	/**
	 * @param attributeValue : to be set
	 */
	public void setAttributeValue(Set<String> attributeValue) {
		this.attributeValue = attributeValue;
	}

	public Boolean getSensitive() {
		return sensitive;
	}

	public void setSensitive(Boolean sensitive) {
		this.sensitive = sensitive;
	}
	
	
}
