/*
 * Holds one type string, set by the constructor and exposed read-only.
 */
package com.cyvira.assetservice.providers.cloud.dto;

public class CloudAssetGroupMetaDto {
	private String type;

	public CloudAssetGroupMetaDto(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
