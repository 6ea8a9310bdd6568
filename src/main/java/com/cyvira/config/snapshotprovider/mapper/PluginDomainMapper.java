/*
 * Converts a plugin description into its V3 form. The scalar fields are copied one to one, and the
 * flat config template list is wrapped in a single ConfigTemplates group marked schema version 1.
 * When the plugin has no template list, the V3 form gets an empty group list instead of null.
 */
package com.cyvira.config.snapshotprovider.mapper;

import com.cyvira.config.common.Mapper;
import com.cyvira.config.snapshotprovider.domain.ConfigTemplate;
import com.cyvira.config.snapshotprovider.domain.ConfigTemplateV3;
import com.cyvira.config.snapshotprovider.domain.ConfigTemplates;
import com.cyvira.config.snapshotprovider.domain.PluginInfo;
import com.cyvira.config.snapshotprovider.domain.PluginInfoV3;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Maps PluginInfo(domain) to PluginInfoV3(domain)
 *
 */
@Component
public class PluginDomainMapper implements Mapper<PluginInfo, PluginInfoV3> {

	@Override
	public PluginInfoV3 map(PluginInfo plugin) {
		PluginInfoV3 pluginInfoV3 = new PluginInfoV3();

		List<ConfigTemplate> configTemplateList = plugin.getConfigTemplate();
		ArrayList<ConfigTemplates> configTemplatesList = new ArrayList<>();
		// Example: three templates give one group holding three ConfigTemplateV3 items. An empty
		// but non-null list still gives one group with no items.
		if (null != configTemplateList) {
			ConfigTemplates configTemplates = new ConfigTemplates();
			configTemplates.setSchemaVersion(1);
			ArrayList<ConfigTemplateV3> configTemplateV3List = new ArrayList<>();
			for (ConfigTemplate configTemplate : configTemplateList) {
				ConfigTemplateV3 configTemplateV3 = new ConfigTemplateV3();
				configTemplateV3.setName(configTemplate.getName());
				configTemplateV3.setDisplayName(configTemplate.getDisplayName());
				configTemplateV3.setType(configTemplate.getType());
				configTemplateV3.setList(configTemplate.getList());
				configTemplateV3.setRequired(configTemplate.getRequired());
				configTemplateV3.setSensitive(configTemplate.getSensitive());
				// Each of the seven template fields maps to the V3 field of the same name.
				configTemplateV3.setSet(configTemplate.getSet());
				configTemplateV3List.add(configTemplateV3);
			}
			configTemplates.setConfigTemplate(configTemplateV3List);
			configTemplatesList.add(configTemplates);
		}
		pluginInfoV3.setConfigTemplates(configTemplatesList);
		pluginInfoV3.setDisplayName(plugin.getDisplayName());
		pluginInfoV3.setName(plugin.getName());
		pluginInfoV3.setMultipleConfigs(plugin.getMultipleConfigs());
		pluginInfoV3.setOnHost(plugin.getOnHost());
		pluginInfoV3.setVersion(plugin.getVersion());
		pluginInfoV3.setCategory(plugin.getCategory());
		// The count is copied as is; it is not derived from the templates.
		pluginInfoV3.setCount(plugin.getCount());

		return pluginInfoV3;
	}

}
