package com.cyvira.assetservice.api.dto.asset;

import java.util.List;

/**
 * Describes the ProtectionInheritedBanner details of an InfraAsset
 * <pre>
 * {@code protectionInheritedFromAsset: {
 *      workloadType: "Esxi",
 *      assetId: "38074957-a6e7-4c10-a114-455b8a9fdab7",
 *      displayName: "Abcdefghijklmop"
 *  }}
 * </pre>
 */
public interface ProtectionInheritedFromAsset {
  /**
   * These three getters mirror the workloadType, assetId and displayName keys in the example
   * above.
   */
  String getWorkloadType();
  String getAssetId();
  String getDisplayName();

  /**
   * Sets properties to null for list of attributes
   * @param prefix parent attribute name
   * @param attrs list of attributes to set as null
   */
  void excludeNotSelectedFields(String prefix, List<String> attrs);

  /**
   * Declared so implementations compare by value.
   */
  boolean equals(Object obj);

  /**
   * Must agree with equals.
   */
  int hashCode();

  /**
   * Implementations supply their own text form; the interface fixes no format.
   */
  String toString();
}
