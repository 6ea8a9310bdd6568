package com.cyvira.config.snapshotprovider.mapper;

import com.cyvira.config.common.Mapper;
import com.cyvira.config.snapshotprovider.domain.ConfiguredPluginResponse;
import com.cyvira.config.snapshotprovider.dto.ConfiguredPluginOutDTO;
import com.cyvira.config.snapshotprovider.dto.KeyValueDTO;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.HashMap;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Reverse of ConfiguredPluginOutDTOMapper: key/value attributes become a configuration map.
 */
@Component
public class ConfiguredPluginMapper implements Mapper<ConfiguredPluginOutDTO, ConfiguredPluginResponse> {

	private static final ILogger LOGGER = LoggerFactory.getLogger(ConfiguredPluginMapper.class);

	private static final String LOG_PREFIX = ConfiguredPluginMapper.class.getSimpleName();

	private static final String TAG_TO_SKIP_ENDPOINTS = "endpoints";

	@Override
	public ConfiguredPluginResponse map(ConfiguredPluginOutDTO input) {
		String who = LOG_PREFIX + ":map() - ";
		LOGGER.debug(who + "start");

		ConfiguredPluginResponse output = new ConfiguredPluginResponse();
		output.setInstanceId(input.getId());
		output.setType(input.getType());
		output.setCpHostName(input.getCloudpointHostname());
		List<KeyValueDTO> keyValues = input.getConfigurationAttributes();
		HashMap<String, Object> configurationAttributes = new HashMap<>();
		// Throws NullPointerException if the input has no attribute list.
		for (KeyValueDTO keyValue : keyValues) {
			// "endpoints" is never copied, in either direction.
			if (TAG_TO_SKIP_ENDPOINTS.equals(keyValue.getName())) {
				LOGGER.debug(who + "Skip mapping keyValue.getName(): " + keyValue.getName());
				continue;
			}
			LOGGER.debug(who + "Map keyValue.getName(): " + keyValue.getName());
			// Multi-value wins whenever set; a later attribute with the same name overwrites the
			// earlier one in the map.
			if (keyValue.getMultiValue() == null) {
				configurationAttributes.put(keyValue.getName(), keyValue.getSingleValue());
			} else {
				configurationAttributes.put(keyValue.getName(), keyValue.getMultiValue());
			}
		}
		output.setConfiguration(configurationAttributes);
		LOGGER.debug(who + "end");
		return output;
	}

}
