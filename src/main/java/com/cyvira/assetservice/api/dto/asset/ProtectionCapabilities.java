package com.cyvira.assetservice.api.dto.asset;

import com.cyvira.assetservice.api.dto.asset.enums.IsProtectable;
import com.cyvira.assetservice.api.dto.asset.enums.IsRecoverable;

import java.util.List;

/**
 * Interface for declaring protection capabilities of an asset
 *
 * <pre>
 * "protectionCapabilities": {
 *       "isProtectable": "yes",
 *       "isRecoverable": "yes",
 *       "isProtectableReasons": [
 *         "string"
 *       ],
 *       "isRecoverableReasons": [
 *         "string"
 *       ]
 *     }
 * </pre>
 */
public interface ProtectionCapabilities {
  /**
   * @return indication of whether the asset can be protected
   *         Values: [yes, no, indirectly]
   */
  IsProtectable getIsProtectable();

  /**
   * @return {@link IsProtectable} reasons
   */
  String getIsProtectableReason();

  /**
   * @return Indication of whether any backup exists for that asset
   */
  IsRecoverable getIsRecoverable();

  /**
   * @return {@link IsRecoverable} reasons
   */
  String getIsRecoverableReason();

  /**
   * Sets properties to null for list of attributes
   * @param prefix parent attribute name
   * @param attrs list of attributes to set as null
   */
  void excludeNotSelectedFields(String prefix, List<String> attrs);

  /**
   * Declared so implementations compare by value, reasons included.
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
