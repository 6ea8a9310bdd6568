/*
 * Carries what fetchAll_V3 reads: the server's plugin detail, with its version and JSON strings,
 * plus the supported plugin types used to filter them.
 */
package com.cyvira.config.snapshotprovider.dao;

import Veritas.EMM.CP_Supported_Plugins_Detail;

import com.cyvira.config.snapshotprovider.domain.ProviderInfo;

import java.util.List;

  /**
   * SupportedPluginDataV3
   * supported plugin data version 3 details.
   */
class SupportedPluginDataV3 {
  public CP_Supported_Plugins_Detail cpSupportedPluginsDetail;
  public List<ProviderInfo> nbuSupportedPluginTypes;
}
