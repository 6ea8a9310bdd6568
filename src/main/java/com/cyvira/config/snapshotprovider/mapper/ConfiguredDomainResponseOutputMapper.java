/*
 * Converts each asset map of a configured domain response into one ConfiguredDomainDTO. It reads
 * only the tenantID, subscriptionID and subscriptionName keys and ignores all other keys.
 */
package com.cyvira.config.snapshotprovider.mapper;

import com.cyvira.config.common.Mapper;
import com.cyvira.config.snapshotprovider.domain.ConfiguredDomainResponse;
import com.cyvira.config.snapshotprovider.dto.ConfiguredDomainDTO;
import com.cyvira.nbenums.domain.enums.SupportedCloudDomainType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class ConfiguredDomainResponseOutputMapper
		implements Mapper<ConfiguredDomainResponse, List<ConfiguredDomainDTO>> {

	@Override
	public List<ConfiguredDomainDTO> map(ConfiguredDomainResponse configuredDomainResponse) {

		List<HashMap<String, Object>> assetList = configuredDomainResponse.getAsset();
		List<ConfiguredDomainDTO> configuredDomainDTOList = new ArrayList<>();
		for (Map<String, Object> assetMap : assetList) {
			ConfiguredDomainDTO configuredDomainDTO = new ConfiguredDomainDTO();
			// An asset without tenantID still yields a DTO, but its type and parent id are not
			// set. A null value under any of the three keys throws NullPointerException at
			// toString.
			for (Map.Entry<String, Object> entry : assetMap.entrySet()) {
				if ("tenantID".equals(entry.getKey())) {
					configuredDomainDTO.setType(SupportedCloudDomainType.AZURE_CLOUD);
					configuredDomainDTO.setParentId(entry.getValue().toString());
					configuredDomainDTO.setDomainAttributes(null);
				} else if ("subscriptionID".equals(entry.getKey())) {
					configuredDomainDTO.setChildId(entry.getValue().toString());
				} else if ("subscriptionName".equals(entry.getKey())) {
					configuredDomainDTO.setChildName(entry.getValue().toString());
				}
			}
			// Each asset map adds exactly one DTO, so the output has the same size and order as
			// the asset list.
			configuredDomainDTOList.add(configuredDomainDTO);
		}
		return configuredDomainDTOList;
	}

}
