/*
 * Lists the host roles that can be used as filter values, with the constant name as the filter
 * value.
 */
package com.cyvira.nbenums.domain.enums;

public enum AccessHostType implements NBFilterEnum {
	MASTER_SERVER,
	MEDIA_SERVER,
	CLIENT;
		
	public static AccessHostType fromString(String name) {
		for (AccessHostType value : AccessHostType.values()) {
			// Matching is exact and case-sensitive. A null name throws NullPointerException.
			if (name.equals(value.name())) {
				return value;
			}
		}
		throw new IllegalArgumentException("Unknown ServerType - " + name);
	}
	
	@Override
	public String getFilterValue() {
		return this.name();
	}
}
