package com.cyvira.assetservice.api.dto.asset;

import java.util.List;

/**
 * Describes the active protection details list of an InfraAsset
 *
 * <pre>
 *         {@code activeProtectionDetails: [
 *          {
 *              protectionInheritedFromAsset: {
 *                  workloadType: "Esxi",
 *                  assetId: "38074957-a6e7-4c10-a114-455b8a9fdab7",
 *                  displayName: "Abcdefghijklmop"
 *              },
 *              policyName: "backupPolicy",
 *              sloId: "Automatic",
 *              isProtectionPlanCustomized: "yes",
 *              protectionInheritedBannerName: "esxi_191",
 *              lastSuccessfulBackupTime: "20160523054420",
 *              jobId: 20071790,
 *              subscriptionId: "af43e68f-c8a7-4a21-877c-c0607425df04",
 *              protectionPlanName: HYDERABAD
 *          }
 *           ]
 *   }
 * </pre>
 */
public interface ActiveProtectionDetails {
  /**
   * @return list of {@link ProtectionDetails}
   */
  List<ProtectionDetails> getProtectionDetailsList();

  /**
   * Sets properties to null for list of attributes
   * @param prefix parent attribute name
   * @param attrs list of attributes to set as null
   */
  void excludeNotSelectedFields(String prefix, List<String> attrs);

  /**
   * Declared here so every implementation is held to value equality; the interface itself gives no
   * default, so each class must override it.
   */
  boolean equals(Object obj);

  /**
   * Must stay consistent with equals, since these details may be compared or held in hash-based
   * collections.
   */
  int hashCode();

  /**
   * Implementations supply their own text form; the interface fixes no format.
   */
  String toString();
}
