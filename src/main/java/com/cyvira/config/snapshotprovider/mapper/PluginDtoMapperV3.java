/*
 * Converts a plugin domain object into its DTO and rebuilds its list of config template groups.
 * Each group with a non-null template list yields one ConfigDetails holding copies of its
 * templates, and nested value lists go through the injected values mapper. A group with schema
 * version 2 opens a pairing: the next kept group whose version is not 1 has its ConfigDetails
 * added to the previous DTO and gets no DTO of its own. Plugin-level properties are copied last.
 */
package com.cyvira.config.snapshotprovider.mapper;

import com.cyvira.config.common.Mapper;
import com.cyvira.config.snapshotprovider.domain.ConfigTemplateV3;
import com.cyvira.config.snapshotprovider.domain.ConfigTemplates;
import com.cyvira.config.snapshotprovider.domain.PluginInfoV3;
import com.cyvira.config.snapshotprovider.domain.Values;
import com.cyvira.config.snapshotprovider.dto.ConfigDetails;
import com.cyvira.config.snapshotprovider.dto.ConfigTemplateV3DTO;
import com.cyvira.config.snapshotprovider.dto.ConfigTemplatesDTO;
import com.cyvira.config.snapshotprovider.dto.PluginInfoDTOV3;
import com.cyvira.config.snapshotprovider.dto.ValuesDTO;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PluginDtoMapperV3 implements Mapper<PluginInfoV3, PluginInfoDTOV3>
{
	@Override
	public PluginInfoDTOV3 map(PluginInfoV3 plugin)
	{
		// create plugin dto
		PluginInfoDTOV3 pluginDto = new PluginInfoDTOV3();

		// set the config templates
		List<ConfigTemplates> configTemplatesList = plugin.getConfigTemplates();
		// Output groups keep input order, but a paired group adds no entry here, so this list can
		// be shorter than the input.
		ArrayList<ConfigTemplatesDTO> configTemplatesDTOList = new ArrayList<>();
		// required for mapping of schema v1 & v2
		boolean isConfigSchemaPresent = false;

		for (ConfigTemplates config : configTemplatesList)
		{
			// Config Templates creation
			ConfigTemplatesDTO configTemplatesDTO = new ConfigTemplatesDTO();
			// set the schema version
			configTemplatesDTO.setConfigSchemaVersion(config.getSchemaVersion());
			List<ConfigDetails> configDetailList = new ArrayList<>();
			// One ConfigDetails per group is shared by all its templates, so a "configtype" entry
			// anywhere in the group, value details included, sets its config type; a later match
			// overwrites an earlier one.
			ConfigDetails configDetail = new ConfigDetails();			
			List<ConfigTemplateV3> configTemplateV3List = config.getConfigTemplate();
			// Groups without templates are skipped entirely: they produce no output and leave the
			// pairing flag as it was.
			if (null != configTemplateV3List)
			{
				ArrayList<ConfigTemplateV3DTO> configTemplateV3DTOList = new ArrayList<>();;
				for (ConfigTemplateV3 configTemplateV3 : configTemplateV3List)
				{
					// Config template creation
					ConfigTemplateV3DTO configTemplateV3DTO = new ConfigTemplateV3DTO();
					
					// set config template values
					configTemplateV3DTO.setDisplayName(configTemplateV3.getDisplayName());
					configTemplateV3DTO.setIsAttributeList(configTemplateV3.getList());
					configTemplateV3DTO.setName(configTemplateV3.getName());
					configTemplateV3DTO.setIsAttributeRequired(configTemplateV3.getRequired());
					configTemplateV3DTO.setSensitive(configTemplateV3.getSensitive());
					configTemplateV3DTO.setAttributeType(configTemplateV3.getType());
					configTemplateV3DTO.setAttributeValue(configTemplateV3.getSet());
					configTemplateV3DTO.setDefaults(configTemplateV3.getDefaults());
					configTemplateV3DTO.setHidden(configTemplateV3.getHidden());
					configTemplateV3DTO.setHelpText(configTemplateV3.getHelpText());
					
					if("configtype".equalsIgnoreCase(configTemplateV3DTO.getName())) {
						configDetail.setConfigType(configTemplateV3DTO.getDefaults());
					}

					List<Values> valuesList = configTemplateV3.getValues();
					if (null != valuesList)
					{
						ArrayList<ValuesDTO> valuesDTOList = new ArrayList<>();
						for (Values value : valuesList)
						{
							ValuesDTO valueDto = valuesDtoMapper.map(value);
							valuesDTOList.add(valueDto);
							List<ConfigTemplateV3DTO> values = valueDto.getValueDetails();
							for(ConfigTemplateV3DTO configTemplate : values) {
								if("configtype".equalsIgnoreCase(configTemplate.getName())) {
									configDetail.setConfigType(configTemplate.getDefaults());
								}		
							}
						}
						configTemplateV3DTO.setValues(valuesDTOList);
					}					
					configTemplateV3DTOList.add(configTemplateV3DTO);
				}
				configDetail.setConfigDetails(configTemplateV3DTOList);
				configDetailList.add(configDetail);
			} else
				continue;
			// map the config templates with schema v1 & v2
			if (1 != configTemplatesDTO.getConfigSchemaVersion() && isConfigSchemaPresent)
			{
				// Example: groups with versions 2 then 3 give one DTO of version 2 whose template
				// list holds two ConfigDetails; the version 3 DTO built above is dropped.
				configTemplatesDTO = configTemplatesDTOList.get(configTemplatesDTOList.size() - 1);
				List<ConfigDetails> configList = configTemplatesDTO.getConfigTemplate();
				configList.add(configDetail);
				configTemplatesDTO.setConfigTemplate(configList);
				isConfigSchemaPresent = false;
			}
			else
			{
				if (2 == config.getSchemaVersion())
					isConfigSchemaPresent = true;
				configTemplatesDTO.setConfigTemplate(configDetailList);
				configTemplatesDTOList.add(configTemplatesDTO);
			}
		}
		
		// set the plugin properties
		pluginDto.setDisplayName(plugin.getDisplayName());
		pluginDto.setMultipleConfigs(plugin.getMultipleConfigs());
		pluginDto.setName(plugin.getName());
		// The id is the plugin name, not a separate field.
		pluginDto.setId(plugin.getName());
		pluginDto.setCategory(plugin.getCategory());
		pluginDto.setOnHost(plugin.getOnHost());
		pluginDto.setVersion(plugin.getVersion());
		pluginDto.setPluginInstanceCount(plugin.getCount());
		pluginDto.setConfigTemplates(configTemplatesDTOList);

		return pluginDto;
	}

	/**
	 * Injected by Spring after construction; map needs it set before it reaches any values list.
	 */
	@Autowired
	private Mapper<Values, ValuesDTO> valuesDtoMapper;
}
