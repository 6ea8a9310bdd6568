package com.cyvira.assetservice.api.dto.asset;

/**
 * represents Credential Validation
 */
public interface CredentialValidation {
  /**
   * @return correlation ID
   */
  String getCorrelationId();

  /**
   * @return asset ID
   */
  String getAssetId();
}
