package com.cyvira.config.snapshotprovider.dao;

import com.cyvira.config.snapshotprovider.domain.ProviderInfo;

import java.util.List;

/**
 * class SupportedPluginData
 * supported plugin data class declarations.
 */
class SupportedPluginData {
  /**
   * This is a raw JSON array string that is parsed as a list of PluginInfo.
   */
  public String cpSupportedPluginsInfo;
  /**
   * Plugins whose name is not a type in this list are dropped.
   */
  public List<ProviderInfo> nbuSupportedPluginTypes;
}
