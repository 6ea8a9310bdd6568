/*
 * Marks whether a subscription selects one asset or an asset group.
 */
package com.cyvira.assetdbclient.asset.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Subscription object selection type
 */
public enum SelectionType {
	@JsonProperty("ASSET")
	ASSET,
	@JsonProperty("ASSETGROUP")
	ASSETGROUP
}
