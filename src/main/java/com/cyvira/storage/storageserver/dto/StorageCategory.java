/*
 * Enumerates the storage categories a server can belong to, each with a string that toString
 * returns.
 */
package com.cyvira.storage.storageserver.dto;

import com.fasterxml.jackson.annotation.JsonClassDescription;

@JsonClassDescription("storageCategory")
public enum StorageCategory {
	/**
	 * Each string equals its constant name, except NONE, whose string is "None".
	 */
	ADVANCED_DISK("ADVANCED_DISK"), CLOUD("CLOUD"), CLOUD_CATALYST("CLOUD_CATALYST"), MSDP("MSDP"),
	OPEN_STORAGE("OPEN_STORAGE"), BASIC_DISK("BASIC_DISK"), TAPE("TAPE"), NONE("None");

	private final String value;

	StorageCategory(String View) {
		value = View;
	}

	@Override
	public String toString() {
		return value;
	}

	/**
	 * The is* checks compare name(), not the display string, against one exact constant name, so
	 * each is true for one constant only; for example, CLOUD_CATALYST.isCloud() is false. NONE has
	 * no such check.
	 */
	public boolean isCloud() {
		return "CLOUD".equalsIgnoreCase(this.name());
	}

	public boolean isCloudCatalyst() {
		return "CLOUD_CATALYST".equalsIgnoreCase(this.name());
	}

	public boolean isMSDP() {
		return "MSDP".equalsIgnoreCase(this.name());
	}

	public boolean isAdvancedDisk() {
		return "ADVANCED_DISK".equalsIgnoreCase(this.name());
	}

	public boolean isOST() {
		return "OPEN_STORAGE".equalsIgnoreCase(this.name());
	}

	public boolean isBasicDisk() {
		return "BASIC_DISK".equalsIgnoreCase(this.name());
	}

	public boolean isTape() {
		return "TAPE".equalsIgnoreCase(this.name());
	}

}
