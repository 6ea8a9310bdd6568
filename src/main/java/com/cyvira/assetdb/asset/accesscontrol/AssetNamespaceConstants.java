/*
 * Holds the last-backup-status operation both as a plain string and as the full namespace path
 * OPERATIONS/ASSETS/ADD_LAST_BACKUP_STATUS.
 */
package com.cyvira.assetdb.asset.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;

public class AssetNamespaceConstants {

  private AssetNamespaceConstants() {}

  /**
   * The plain string is kept because annotation attributes such as RequiresOperation accept only
   * compile-time constants, never a Namespace object.
   */
  public static final String ADD_LAST_BACKUP_STATUS = "ADD_LAST_BACKUP_STATUS";

  public static final Namespace ASSET_OPERATION_ADD_LAST_BACKUP_STATUS = new Namespace(new String[] { "OPERATIONS",
          "ASSETS", ADD_LAST_BACKUP_STATUS });
}
