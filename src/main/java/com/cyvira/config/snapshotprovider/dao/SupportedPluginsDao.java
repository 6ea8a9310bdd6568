package com.cyvira.config.snapshotprovider.dao;

import com.cyvira.config.snapshotprovider.domain.PluginInfo;
import com.cyvira.config.snapshotprovider.domain.PluginInfoV3;
import com.cyvira.configclient.exception.NBException;

import java.util.List;

/**
 * SupportedPluginsDao interface.
 * This interface
 * class which provides contract to
 * perform supported plugin declarations.
 */
public interface SupportedPluginsDao {
  /**
   * The result may be null when no data is returned.
   */
  List<PluginInfo> fetchAll() throws NBException;

  /**
   * This returns V3-shaped plugins whether the server payload is V2 or V3.
   */
  List<PluginInfoV3> fetchAll_V3() throws NBException;

  /**
   * Throws PluginNotFoundException (9804) when the plugin is unsupported or not found.
   */
  PluginInfo getPluginByName(String pluginName) throws NBException;
}
