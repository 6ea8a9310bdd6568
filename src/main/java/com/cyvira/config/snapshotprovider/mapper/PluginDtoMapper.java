/*
 * Converts a plugin description into its DTO form, renaming fields where the DTO differs. The
 * plugin name serves as both name and id, the count becomes the instance count, and each config
 * template becomes a ConfigTemplateDTO.
 */
package com.cyvira.config.snapshotprovider.mapper;

import com.cyvira.config.common.Mapper;
import com.cyvira.config.snapshotprovider.domain.ConfigTemplate;
import com.cyvira.config.snapshotprovider.domain.PluginInfo;
import com.cyvira.config.snapshotprovider.dto.ConfigTemplateDTO;
import com.cyvira.config.snapshotprovider.dto.PluginInfoDTO;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Maps PluginInfo(domain) to PluginInfoDTO(dto)
 *
 */
@Component
public class PluginDtoMapper implements Mapper<PluginInfo, PluginInfoDTO> {

	@Override
	public PluginInfoDTO map(PluginInfo plugin) {
		PluginInfoDTO pluginDto = new PluginInfoDTO();
		List<ConfigTemplate> configList = plugin.getConfigTemplate();

		// A null template list leaves the attribute array unset, whereas the V3 mapper sets an
		// empty list.
		if (null != configList) {
			ArrayList<ConfigTemplateDTO> configDtoList = new ArrayList<>();

			for (int i = 0; i < configList.size(); i++) {
				ConfigTemplateDTO configTemplateDTO = new ConfigTemplateDTO();
				configTemplateDTO.setDisplayName(configList.get(i).getDisplayName());
				// The list and required flags go to isAttributeList and isAttributeRequired, the
				// type to attributeType and the set to attributeValue; the other fields keep their
				// names.
				configTemplateDTO.setIsAttributeList(configList.get(i).getList());
				configTemplateDTO.setName(configList.get(i).getName());
				configTemplateDTO.setIsAttributeRequired(configList.get(i).getRequired());
				configTemplateDTO.setSensitive(configList.get(i).getSensitive());
				configTemplateDTO.setAttributeType(configList.get(i).getType());
				configTemplateDTO.setAttributeValue(configList.get(i).getSet());
				configDtoList.add(configTemplateDTO);
			}
			pluginDto.setConfiginstanceAttributesArray(configDtoList);
		}
		pluginDto.setDisplayName(plugin.getDisplayName());
		pluginDto.setMultipleConfigs(plugin.getMultipleConfigs());
		pluginDto.setName(plugin.getName());
		// The id is the plugin name, so two plugins with the same name get the same id.
		pluginDto.setId(plugin.getName());
		pluginDto.setOnHost(plugin.getOnHost());
		pluginDto.setVersion(plugin.getVersion());
		pluginDto.setPluginInstanceCount(plugin.getCount());

		return pluginDto;
	}

}
