package com.cyvira.assetservice.api.dto.asset.enums;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Current way of selecting assets from UI
 */
public enum SelectionType {
  /**
   * Single asset
   */
  @JsonProperty("ASSET")
  ASSET,
  /**
   * Group of assets
   */
  @JsonProperty("ASSETGROUP")
  ASSETGROUP
}
