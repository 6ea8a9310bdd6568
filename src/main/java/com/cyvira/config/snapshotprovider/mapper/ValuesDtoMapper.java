/*
 * Converts one Values domain object into its DTO: name and display name are copied, and each
 * nested ConfigTemplateV3 is copied field by field into a ConfigTemplateV3DTO in list order. The
 * per-template copy matches the one in PluginDtoMapperV3, which calls this mapper for each value
 * list entry and then reads the value details set here.
 */
package com.cyvira.config.snapshotprovider.mapper;

import com.cyvira.config.common.Mapper;
import com.cyvira.config.snapshotprovider.domain.ConfigTemplateV3;
import com.cyvira.config.snapshotprovider.domain.Values;
import com.cyvira.config.snapshotprovider.dto.ConfigTemplateV3DTO;
import com.cyvira.config.snapshotprovider.dto.ValuesDTO;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class ValuesDtoMapper implements Mapper<Values, ValuesDTO> {

	@Override
	public ValuesDTO map(Values values) {
		
		// creating the value dto
		ValuesDTO valuesDTO = new ValuesDTO();
		
		//set the values dto properties
		valuesDTO.setName(values.getName());
		valuesDTO.setDisplayName(values.getDisplayName());
		
		// set the values object
		List<ConfigTemplateV3> configList = values.getValues();
		// With a null nested list, value details are left unset rather than set to an empty list.
		if (null != configList) {
			ArrayList<ConfigTemplateV3DTO> configDTOList =  new ArrayList<>();;
			for (ConfigTemplateV3 configTemplateV3 : configList) {
				ConfigTemplateV3DTO configTemplateV3DTO = new ConfigTemplateV3DTO();
			
				configTemplateV3DTO.setDisplayName(configTemplateV3.getDisplayName());
				configTemplateV3DTO.setIsAttributeList(configTemplateV3.getList());
				configTemplateV3DTO.setName(configTemplateV3.getName());
				configTemplateV3DTO.setIsAttributeRequired(configTemplateV3.getRequired());
				configTemplateV3DTO.setSensitive(configTemplateV3.getSensitive());
				configTemplateV3DTO.setAttributeType(configTemplateV3.getType());
				// The template's set value becomes the DTO's attribute value.
				configTemplateV3DTO.setAttributeValue(configTemplateV3.getSet());
				configTemplateV3DTO.setDefaults(configTemplateV3.getDefaults());
				configTemplateV3DTO.setHidden(configTemplateV3.getHidden());
				configTemplateV3DTO.setHelpText(configTemplateV3.getHelpText());
				
				configDTOList.add(configTemplateV3DTO);
			}
			valuesDTO.setValueDetails(configDTOList);
		}
		return valuesDTO;
	}
}
