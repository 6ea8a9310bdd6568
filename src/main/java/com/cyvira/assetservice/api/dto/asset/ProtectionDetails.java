package com.cyvira.assetservice.api.dto.asset;

import com.cyvira.assetservice.api.dto.asset.enums.IsProtectionPlanCustomized;

import java.util.Date;
import java.util.List;

/**
 * Describes the protection details of an InfraAsset
 *
 * <pre>protectionDetails:
 *      {
 *          protectionInheritedFromAsset: {
 *              workloadType: "Esxi",
 *              assetId: "38074957-a6e7-4c10-a114-455b8a9fdab7",
 *              displayName: "Abcdefghijklmop"
 *          },
 *          policyName: "backupPolicy",
 *          sloId: "Automatic",
 *          isProtectionPlanCustomized: "yes",
 *          protectionInheritedBannerName: "esxi_191",
 *          lastSuccessfulBackupTime: "20160523054420",
 *          jobId: 20071790,
 *          subscriptionId: "af43e68f-c8a7-4a21-877c-c0607425df04",
 *          protectionPlanName: HYDERABAD
 *      }
 * </pre>
 */
public interface ProtectionDetails {
  /**
   * @return {@link ProtectionInheritedFromAsset}
   */
  ProtectionInheritedFromAsset getProtectionInheritedFromAsset();

  /**
   * @return protection plan name
   */
  String getProtectionPlanName();

  /**
   * @return service level object id
   */
  String getSloId();

  /**
   * @return {@link IsProtectionPlanCustomized}
   */
  IsProtectionPlanCustomized getIsProtectionPlanCustomized();

  /**
   * @return policy name
   */
  String getPolicyName();

  /**
   * @return last successful back up time
   */
  Date getLastSuccessfulBackupTime();

  /**
   * @return job id
   */
  Integer getJobId();

  /**
   * @return subscription id
   */
  String getSubscriptionId();

  /**
   * Sets properties to null for list of attributes
   * @param prefix parent attribute name
   * @param attrs list of attributes to set as null
   */
  void excludeNotSelectedFields(String prefix, List<String> attrs);

  /**
   * Declared so implementations compare by value, including the nested inherited-from asset.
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
