package com.cyvira.assetservice.api.dto.asset.enums;

/**
 * enum for representing protection status of an asset
 */
public enum ProtectionStatus {
	/**
	 * The id and color fields have no accessors here, so only the constant name is usable.
	 */
	RED(0, "RED"),
	GREEN(1, "GREEN");
	private int id;
	private String color;
	ProtectionStatus(int id, String color) {
		this.id = id;
		this.color = color;
	}
}
