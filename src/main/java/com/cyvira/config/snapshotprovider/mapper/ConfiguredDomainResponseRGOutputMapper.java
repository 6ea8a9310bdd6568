/*
 * Flattens the resource groups listed under the RG key of each asset into ResourceGroupDTOs. Each
 * group's name becomes its id and its location becomes its region. Assets without an RG key add
 * nothing. The output keeps asset order, then group order within each asset.
 */
package com.cyvira.config.snapshotprovider.mapper;

import com.cyvira.config.common.Mapper;
import com.cyvira.config.snapshotprovider.domain.ConfiguredDomainResponse;
import com.cyvira.config.snapshotprovider.dto.azure.ResourceGroupDTO;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class ConfiguredDomainResponseRGOutputMapper
		implements Mapper<ConfiguredDomainResponse, List<ResourceGroupDTO>> {
	private static final ILogger LOGGER = LoggerFactory.getLogger(ConfiguredDomainResponseRGOutputMapper.class);
	private static final String LOG_PREFIX = ConfiguredDomainResponseRGOutputMapper.class.getSimpleName();

	@Override
	public List<ResourceGroupDTO> map(ConfiguredDomainResponse configuredDomainResponse) {
		String who = LOG_PREFIX + ":map() - ";
		LOGGER.debug(who + "start");
		List<HashMap<String, Object>> assetList = configuredDomainResponse.getAsset();
		List<ResourceGroupDTO> resourceGroupDTOList = new ArrayList<>();

		for (Map<String, Object> assetMap : assetList) {
			ResourceGroupDTO resourceGroupDTO = null;
			for (Map.Entry<String, Object> entry : assetMap.entrySet()) {
				if ("RG".equals(entry.getKey())) {
					// The value is cast unchecked to a list of string maps; a value of any other
					// shape throws ClassCastException.
					List<HashMap<String, String>> rgList = (List<HashMap<String, String>>) entry.getValue();
					// These are declared outside the per-group loop. A group with no name or
					// location therefore reuses the value from the previous group in the same RG
					// list, and a first group missing a key keeps null.
					String name = null;
					String location = null;
					for (Map<String, String> rgMap : rgList) {
						for (Map.Entry<String, String> rgEntry : rgMap.entrySet()) {
							if ("name".equals(rgEntry.getKey())) {
								name = rgEntry.getValue().toString();
								LOGGER.debug(who + "name:" + name);

							} else if ("location".equals(rgEntry.getKey())) {
								location = rgEntry.getValue().toString();
								LOGGER.debug(who + "location:" + location);

							}
						}
						resourceGroupDTO = new ResourceGroupDTO(name, location);
						resourceGroupDTOList.add(resourceGroupDTO);
					}
				}
			}
		}
		LOGGER.debug(who + "end");
		return resourceGroupDTOList;
	}

}
