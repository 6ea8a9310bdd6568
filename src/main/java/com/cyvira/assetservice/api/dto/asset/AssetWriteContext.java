package com.cyvira.assetservice.api.dto.asset;

/**
 * This interface represents the ineffable concept of AssetWriteContext
 */
public interface AssetWriteContext {
  /**
   * @return correlation ID for an individual asset
   */
  String getCorrelationId();

  /**
   * @return instance of {@link Asset} present within correlationId
   */
  Asset getAsset();
}
