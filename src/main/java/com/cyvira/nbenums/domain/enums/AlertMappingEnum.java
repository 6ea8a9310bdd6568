/*
 * Links an alert category id and sub-category id to a title id and a description id. getValues
 * scans the constants for a match on both ids and throws EnumConstantNotPresentException when none
 * matches.
 */
package com.cyvira.nbenums.domain.enums;

public enum AlertMappingEnum {
	
	/**
	 * The ids are read from the other enums when this class initialises. So getValues(1,
	 * AlertSubCategoryEnum.STANDARD.getId()) returns this constant, with title 1 and description
	 * 2.
	 */
	JOB_TITLE_DESCRIPTION(AlertCategoryEnum.JOB.getId(), AlertSubCategoryEnum.STANDARD.getId(), 1, 2),
	
	;
	
	private int category;
	private int subCategory;
	private int titleId;
	private int descriptionId;
	
	private AlertMappingEnum(int category, int subCategory, int titleId, int descriptionId) {
		this.category = category;
		this.subCategory = subCategory;
		this.titleId = titleId;
		this.descriptionId = descriptionId;
	}
	
	public static AlertMappingEnum getValues(int category, int subCategory) {
		for (AlertMappingEnum alertMappingEnum : AlertMappingEnum.values()) {
			if (alertMappingEnum.getCategory() == category && alertMappingEnum.getSubCategory() == subCategory) {
				return alertMappingEnum;
			}
		}
		throw new EnumConstantNotPresentException(AlertMappingEnum.class, "Data not found");
	}

	public int getCategory() {
		return category;
	}

	public int getSubCategory() {
		return subCategory;
	}

	public int getTitleId() {
		return titleId;
	}

	public int getDescriptionId() {
		return descriptionId;
	}
}
