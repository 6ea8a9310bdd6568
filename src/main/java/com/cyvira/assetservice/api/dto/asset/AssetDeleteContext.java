package com.cyvira.assetservice.api.dto.asset;

/**
 * Represents Asset Delete Context
 */
public interface AssetDeleteContext {
  /**
   * @return the correlation ID
   */
  String getCorrelationId();

  /**
   * @return the asset ID
   */
  String getAssetId();
}
