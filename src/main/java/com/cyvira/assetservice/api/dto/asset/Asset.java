package com.cyvira.assetservice.api.dto.asset;

import com.cyvira.nbserialize.resource.CyviRaSerializable;

/**
 * Interface for declaring asset contract with NBSerializable
 *
 * <pre>
 *     Asset {
 *        "userTag": "Tag",
 *        "userComment": "Comment",
 *        "commonAssetAttributes": {
 *           "displayName": "hostAsset",
 *           "workloadType": "VMARE",
 *           "providerGeneratedId": "6a68da35-52dd-4869-aa5e-c4f58de25561",
 *           "protectionCapabilities": {
 *              "isProtectable": "yes",
 *              "isRecoverable": "yes"
 *            }
 *       }
 *    }
 * </pre>
 */
public interface Asset extends CyviRaSerializable {
  /**
   * @return instance of {@link CommonAssetAttributes} that describes asset properties
   */
  CommonAssetAttributes getCommonAssetAttributes();
}
