/*
 * Builds hosted-app configuration details from a configured plugin response by turning its
 * configuration map into a list of name/value pairs. All other fields of the response are ignored.
 * Entries named userDefined or endpoints are dropped, and a null configuration map leaves the
 * details unset.
 */
package com.cyvira.config.snapshotprovider.mapper;

import com.cyvira.config.common.Mapper;
import com.cyvira.config.snapshotprovider.domain.ConfiguredPluginResponse;
import com.cyvira.config.snapshotprovider.dto.HostedAppConfDetailsResponseDTO;
import com.cyvira.config.snapshotprovider.dto.KeyValueDTO;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.ArrayList;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class HostedAppConfDetailsResponseDTOMapper
		implements Mapper<ConfiguredPluginResponse, HostedAppConfDetailsResponseDTO> {
	private static final ILogger LOGGER = LoggerFactory.getLogger(HostedAppConfDetailsResponseDTOMapper.class);
	private static final String LOG_PREFIX = HostedAppConfDetailsResponseDTOMapper.class.getSimpleName();

	private static final String TAG_TO_SKIP_USERDEFINED = "userDefined";
	private static final String TAG_TO_SKIP_ENDPOINTS = "endpoints";

	@Override
	public HostedAppConfDetailsResponseDTO map(ConfiguredPluginResponse input) {
		String who = LOG_PREFIX + ":map() - ";
		LOGGER.debug(who + "start");

		HostedAppConfDetailsResponseDTO output = new HostedAppConfDetailsResponseDTO();

		Map<String, Object> configurationAttributes = input.getConfiguration();
		if (null != configurationAttributes) {
			// A new list is built on each call; a non-null but empty configuration map yields an
			// empty list rather than an unset field.
			ArrayList<KeyValueDTO> keyValues = new ArrayList<>();
			// The output list keeps the map's own entry iteration order.
			for (Map.Entry<String, Object> entry : configurationAttributes.entrySet()) {
				KeyValueDTO keyValue = new KeyValueDTO();
				keyValue.setName(entry.getKey());
				// Matching is exact and case-sensitive, so a key such as Endpoints is still
				// mapped.
				if (TAG_TO_SKIP_USERDEFINED.equals(keyValue.getName())
						|| TAG_TO_SKIP_ENDPOINTS.equals(keyValue.getName())) {
					LOGGER.debug(who + "Skip mapping keyValue.getName(): " + keyValue.getName());
					continue;
				}
				LOGGER.debug(who + "Map keyValue.getName(): " + keyValue.getName());
				Object obj = entry.getValue();
				// An ArrayList is multi-valued; every other value, null included, is single-valued
				// as its text form (null stays null).
				if (!(obj instanceof ArrayList)) {
					keyValue.setSingleValue(null == obj ? null : obj.toString());
				} else {
					ArrayList<String> arrayList = (ArrayList<String>) obj;
					keyValue.setMultiValue(arrayList);
				}
				keyValues.add(keyValue);
			}
			output.setAppconfigurationdetails(keyValues);
		}
		LOGGER.debug(who + "end");
		return output;
	}

}
