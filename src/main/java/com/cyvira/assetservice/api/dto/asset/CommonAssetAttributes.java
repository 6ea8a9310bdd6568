package com.cyvira.assetservice.api.dto.asset;

import java.util.List;
import java.util.Set;

/**
 * Interface to be implemented by all asset types. This class holds common asset attributes
 *
 * <pre>
 *     commonAssetAttributes: {
 *         // Global unique id issued by CyviRa for all assets
 *         assetId: "ccc14fd5-aa11-433f-8887-c0ed88634516",
 *         "displayName": "hostAsset",
 *         "credentials": [
 *           {
 *             "credentialName": "vCenter1orEsxi2Credential"
 *           }
 *         ],
 *         "masters": [
 *           {
 *             "hostName": "master-host.example",
 *             "ipAddress": "10.10.10.10",
 *             "uuid": "adfdf-adfadfa-lkaldkds"
 *           }
 *         ],
 *         "workloadType": "VMARE",
 *         "workloadFamily": "VMARE",
 *         "providerGeneratedId": "6a68da35-52dd-4869-aa5e-c4f58de25561",
 *         "protectionCapabilities": {
 *           "isProtectable": "yes",
 *           "isRecoverable": "yes"
 *         },
 *         "detection": {
 *           "discoveryHosts": [
 *             {
 *               "host": {
 *                 "hostName": "discovery-host.example",
 *                 "ipAddress": "10.10.10.10",
 *                 "uuid": "adfdf-adfadfa-lkaldkds"
 *               },
 *               "firstDiscoveredTime": "20171227145042",
 *               "lastDiscoveredTime": "20171227145042",
 *               "createdBy": "DISCOVERY"
 *             }
 *           ],
 *           "detectionMethod": "DISCOVERY",
 *           "lastDiscoveredTime": "20171227145042",
 *           "firstDiscoveredTime": "20171227145042"
 *         },
 *         "activeProtection": {
 *           "activeProtectionDetails": [
 *             {
 *               "protectionPlanName": "slo",
 *               "sloId": "abcdefghijklmo",
 *               "isProtectionPlanCustomized": "yes",
 *               "policyName": "backupPolicy",
 *               "lastSuccessfulBackupTime": "20160523054420",
 *               "jobId": 20071790,
 *               "subscriptionId": "af43e68f-c8a7-4a21-877c-c0607425df04",
 *               "protectionInheritedFromAsset": {
 *                 "workloadType": "Esxi",
 *                 "assetId": "38074957-a6e7-4c10-a114-455b8a9fdab7",
 *                 "displayName": "Abcdefghijklmop"
 *               }
 *             }
 *           ]
 *         },
 *         "accessControlId": "4567680140",
 *         "isDeleted": true
 *       }
 * </pre>
 */
public interface CommonAssetAttributes {

  /**
   * A boxed Boolean, so it may be null as well as true or false; callers should not unbox it
   * without a null check.
   */
  Boolean isDeleted();
  /**
   * @return display name for an asset
   */
  String getDisplayName();

  /**
   * @return provider generated id for an asset
   */
  String getProviderGeneratedId();

  /**
   * @return workload family for an asset
   */
  String getWorkloadFamily();

  /**
   * @return workload type for an asset
   */
  String getWorkloadType();

  /**
   * @return instance of {@link ProtectionCapabilities} that describes asset properties
   */
  ProtectionCapabilities getProtectionCapabilities();

  /**
   * @return access control id for an asset
   */
  String getAccessControlId();

  /**
   * @return instance of {@link DetectionDetails} that describes asset properties
   */
  DetectionDetails getDetection();

  /**
   * @return instance of {@link ActiveProtectionDetails} that describes asset properties
   */
  ActiveProtectionDetails getActiveProtection();

  /**
   * @return list of credentials needed by the asset
   */
  Set<Credential> getCredentials();

  /**
   * @return all masters of an asset
   */
  Set<Machine> getMasters();

  /**
   * Sets properties to null for list of attributes
   * @param prefix parent attribute name
   * @param attrs list of attributes to set as null
   */
  void excludeNotSelectedFields(String prefix, List<String> attrs);

  /**
   * Declared so implementations compare by value; credentials and masters come back as Sets, so
   * their element types also need consistent equals and hashCode.
   */
  boolean equals(Object obj);

  /**
   * Must agree with equals for every field that equals compares, or set and map lookups will miss
   * equal assets.
   */
  int hashCode();

  /**
   * Implementations supply their own text form; the interface fixes no format.
   */
  String toString();
}
