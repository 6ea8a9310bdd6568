/*
 * Turns a list of configured domain records into resource entries whose domain data is an
 * AzureTenantDTO. The plugin type is chosen from the first record only. If that record's type is
 * the Azure cloud enum value, every record goes through the Azure path; otherwise nothing is
 * mapped and the result is null. An empty input also returns null, not an empty list.
 */
package com.cyvira.config.snapshotprovider.mapper;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.cyvira.config.common.Mapper;
import com.cyvira.config.snapshotprovider.dto.ConfiguredDomainDTO;
import com.cyvira.config.snapshotprovider.dto.ConfiguredDomainResourceDTO;
import com.cyvira.config.snapshotprovider.dto.azure.AzureTenantDTO;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.SupportedCloudDomainType;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class ConfiguredDomainResourceDTOOutputMapper
		implements Mapper<List<ConfiguredDomainDTO>, List<ConfiguredDomainResourceDTO>> {
	private static final ILogger LOGGER = LoggerFactory.getLogger(ConfiguredDomainResourceDTOOutputMapper.class);
	private static final String LOG_PREFIX = ConfiguredDomainResourceDTOOutputMapper.class.getSimpleName();

	@Override
	public List<ConfiguredDomainResourceDTO> map(List<ConfiguredDomainDTO> configuredDomainDTOList) {
		String who = LOG_PREFIX + ":map() - ";
		List<ConfiguredDomainResourceDTO> configuredDomainResourceDTOs = null;
		String pluginType = null;

		if (!configuredDomainDTOList.isEmpty()) {
			configuredDomainResourceDTOs = new ArrayList<>();
			// Example: if the first record is AZURE_CLOUD, AZURE is picked even when later records
			// have other types. A null type on the first record throws NullPointerException here.
			if (configuredDomainDTOList.get(0).getType().equals(SupportedCloudDomainType.AZURE_CLOUD))
				pluginType = "AZURE";
		}
		// A null plugin type becomes the empty string, because switching on a null String throws
		// NullPointerException; it then falls to the default branch.
		switch (pluginType == null ? "" : pluginType) {
		case "AZURE":
			LOGGER.debug(who + "Using azure mapper to interpret the ConfiguredDomainDTO");
			try {
				this.useAzureMapper(configuredDomainDTOList, configuredDomainResourceDTOs);
			} catch (JsonProcessingException ex) {
				LOGGER.error(who + "Exception occured" + ex.getMessage());
				// On a JSON processing failure, the partly filled list is dropped and the method
				// returns null.
				configuredDomainResourceDTOs = null;
			}
			break;
		default:
			LOGGER.error(who + "Unknown pluginType:" + pluginType);
			break;
		}
		return configuredDomainResourceDTOs;
	}

	/**
	 * Method that maps the needed DTO using AZURE domain properties.
	 * 
	 * @param configuredDomainDTOList      - configured domain DTO list
	 * @param configuredDomainResourceDTOs - list to which the DTOs built from
	 *                                     configuredDomainDTOList are added
	 * @throws JsonProcessingException
	 */
	private void useAzureMapper(List<ConfiguredDomainDTO> configuredDomainDTOList,
			List<ConfiguredDomainResourceDTO> configuredDomainResourceDTOs) throws JsonProcessingException {

		for (ConfiguredDomainDTO configuredDomainDTO : configuredDomainDTOList) {
			ConfiguredDomainResourceDTO configuredDomainResourceDTO = new ConfiguredDomainResourceDTO();
			// The parent id becomes the entry id, and the child id and name become the
			// subscription id and name. Subscription attributes stay null, so NON_NULL leaves them
			// out of the JSON.
			configuredDomainResourceDTO.setId(configuredDomainDTO.getParentId());
			configuredDomainResourceDTO.setPluginType("AZURE");
			AzureTenantDTO azureTenantDTO = new AzureTenantDTO(configuredDomainDTO.getChildId(),
					configuredDomainDTO.getChildName(), null);
			configuredDomainResourceDTO.setDomainData(azureTenantDTO);
			configuredDomainResourceDTOs.add(configuredDomainResourceDTO);
		}
	}

}
