/*
 * Declares the storage contract for configured plugins: adding, reading by type or id, listing
 * domains and per-domain resource groups, updating, disabling, and listing plugin types. Each
 * method can throw NBException.
 */
package com.cyvira.config.snapshotprovider.dao;

import com.cyvira.config.snapshotprovider.domain.ConfiguredDomainResponse;
import com.cyvira.config.snapshotprovider.domain.ConfiguredPluginResponse;
import com.cyvira.config.snapshotprovider.domain.PluginInfo;
import com.cyvira.configclient.exception.NBException;

import java.util.List;

/*
 * Configured Plugin DAO
 *
 */

public interface ConfiguredPluginDAO {
   public ConfiguredPluginResponse addPlugin(String pluginType, ConfiguredPluginResponse plugin) throws NBException;
   /**
    * isInMDO is a boxed Boolean, so a caller may pass null.
    */
   public List<ConfiguredPluginResponse> getConfiguredPluginByType(String pluginType,Boolean isInMDO) throws NBException;
   public ConfiguredPluginResponse getConfiguredPluginByName(String pluginType, String pluginId) throws NBException;
   /**
    * Returns the domains for one plugin and asset type. getResourceGroupsPerConfiguredDomain
    * narrows the same lookup to a single domain name.
    */
   public ConfiguredDomainResponse getConfiguredDomainsByPluginName(String pluginType, String pluginId, String assettype) throws NBException;   
   public ConfiguredDomainResponse getResourceGroupsPerConfiguredDomain(String pluginType, String pluginId, String assetType, String domainName) throws NBException;    
   public ConfiguredPluginResponse updatePlugin(String pluginType, String pluginId, ConfiguredPluginResponse plugin) throws NBException;
   public List<PluginInfo> getConfiguredPluginTypes() throws NBException;
   public ConfiguredPluginResponse disablePlugin(String pluginType, String pluginId, boolean operation) throws NBException;

}
