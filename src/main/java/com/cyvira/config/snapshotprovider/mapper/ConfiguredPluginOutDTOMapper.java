/*
 * Copies one configured plugin response into a ConfiguredPluginOutDTO. The id, type, disabled
 * flag, config id and host name are copied directly. The schema version and location come from the
 * template selector when one is present. The configuration map becomes a list of name/value pairs
 * without the endpoints entry. A status of discovered, configuring or discovering, in any letter
 * case, is reported as configured; any other status, null included, passes through unchanged.
 */
package com.cyvira.config.snapshotprovider.mapper;

import com.cyvira.config.common.Mapper;
import com.cyvira.config.snapshotprovider.domain.ConfiguredPluginResponse;
import com.cyvira.config.snapshotprovider.dto.ConfiguredPluginOutDTO;
import com.cyvira.config.snapshotprovider.dto.KeyValueDTO;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.ArrayList;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class ConfiguredPluginOutDTOMapper implements Mapper<ConfiguredPluginResponse, ConfiguredPluginOutDTO> {

	private static final ILogger LOGGER = LoggerFactory.getLogger(ConfiguredPluginOutDTOMapper.class);

	private static final String LOG_PREFIX = ConfiguredPluginOutDTOMapper.class.getSimpleName();

	private static final String TAG_TO_SKIP_ENDPOINTS = "endpoints";

	@Override
	public ConfiguredPluginOutDTO map(ConfiguredPluginResponse input) {
		String who = LOG_PREFIX + ":map() - ";
		LOGGER.debug(who + "start");

		ConfiguredPluginOutDTO output = new ConfiguredPluginOutDTO();
		output.setId(input.getInstanceId());
		output.setPluginType(input.getType());
		output.setIsDisable(input.getDisabled());
		output.setConfigId(input.getConfigId());
		output.setCloudpointHostname(input.getCpHostName());
		// Without a template selector, the schema version and deployment location stay unset.
		if (null != input.getTemplateSelector()) {
			output.setConfigSchemaVersion(input.getTemplateSelector().getSchemaVersion());
			output.setDeploymentLocation(input.getTemplateSelector().getLocation());
		}
		if (null != input.getErrMsg()) {
			output.setErrMsg(input.getErrMsg().toString());
		}
		// Example: DISCOVERING becomes configured, while failed stays failed. equalsIgnoreCase on
		// a null status returns false, so null is copied as null.
		if ("discovered".equalsIgnoreCase(input.getStatus()) || "configuring".equalsIgnoreCase(input.getStatus())
				|| "discovering".equalsIgnoreCase(input.getStatus())) {
			output.setStatus("configured");
		} else {
			output.setStatus(input.getStatus());

		}
		Map<String, Object> configurationAttributes = input.getConfiguration();
		if (null != configurationAttributes) {
			ArrayList<KeyValueDTO> keyValues = new ArrayList<>();
			for (Map.Entry<String, Object> entry : configurationAttributes.entrySet()) {
				KeyValueDTO keyValue = new KeyValueDTO();
				keyValue.setName(entry.getKey());
				// The name is set before this check so it can be logged; the skipped entry is
				// never added to the list.
				if (TAG_TO_SKIP_ENDPOINTS.equals(keyValue.getName())) {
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
			// A null configuration map leaves the attributes unset rather than set to an empty
			// list.
			output.setConfigurationAttributes(keyValues);
		}
		LOGGER.debug(who + "end");
		return output;
	}

}
