/*
 * Yes/no setting whose display string serves as its JSON value, its toString and its filter value,
 * and which can be parsed back ignoring case.
 */
package com.cyvira.nbenums.domain.enums;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Whether intelligent catalog archiving is enabled.
 */
public enum IntelligentCatalogArchivingEnum implements NBFilterEnum {

	YES("YES"),
	NO("NO");

	private final String displayName;

	IntelligentCatalogArchivingEnum(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * Matches ignoring case, so "yes" returns YES. displayName must not be null, and any other
	 * text throws EnumConstantNotPresentException.
	 */
	public static IntelligentCatalogArchivingEnum fromDisplayName(String displayName) {
		for (IntelligentCatalogArchivingEnum icaEnum : values()) {
			if (displayName.equalsIgnoreCase(icaEnum.getDisplayName())) {
				return icaEnum;
			}
		}

		throw new EnumConstantNotPresentException(IntelligentCatalogArchivingEnum.class, displayName);
	}

	@JsonValue
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public String getFilterValue() {
		return this.displayName;
	}

	@Override
	public String toString() {
		return displayName;
	}
}
