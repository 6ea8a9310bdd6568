package com.cyvira.config.snapshotprovider.dao;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ser.impl.SimpleFilterProvider;
import com.cyvira.config.exception.CloudPointException;
import com.cyvira.config.snapshotprovider.domain.ConfiguredDomainResponse;
import com.cyvira.config.snapshotprovider.domain.ConfiguredPluginResponse;
import com.cyvira.config.snapshotprovider.domain.NBUConfiguredPluginInfo;
import com.cyvira.config.snapshotprovider.domain.PluginInfo;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * DAO that exchanges plugin configuration with CloudPoint servers as JSON through EmmCommManager
 * and reconciles the results with the CyviRa plugin list.
 */
@Component
public class ConfiguredPluginDAOImpl implements ConfiguredPluginDAO {

	/**
	 * Unknown JSON properties are ignored and an unregistered filter id does not fail, so extra
	 * fields in server replies do not break parsing.
	 */
	private final ObjectMapper objectMapper = new ObjectMapper()
			.setFilterProvider(new SimpleFilterProvider().setFailOnUnknownId(false))
			.configure(MapperFeature.USE_ANNOTATIONS, true)
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	@Autowired
	EmmCommManager emmCommManager;
	/** The LOGGER object. */
	private static final ILogger LOGGER = LoggerFactory.getLogger(ConfiguredPluginDAOImpl.class);
	/**
	 * The log prefix.
	 */
	private static final String LOG_PREFIX = ConfiguredPluginDAOImpl.class.getSimpleName();

	/**
	 * Serializes only the configuration map; the instance id and host travel as separate
	 * arguments. The server reply does not carry instance id, type or host, so they are copied
	 * back from the input.
	 */
	@Override
	public ConfiguredPluginResponse addPlugin(String pluginType, ConfiguredPluginResponse input) throws NBException {
		final String who = LOG_PREFIX + ":addPlugin() - ";
		LOGGER.debug(who + "addPlugin API called");
		String inputJSON = null;
		try {
			inputJSON = this.objectMapper.writeValueAsString(input.getConfiguration());
		} catch (JsonProcessingException e) {
			LOGGER.error(who + "Failed to convert into json for CloudPoint server.");
			// Any serialization failure surfaces to callers as the generic error 9807.
			throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.");
		}
		LOGGER.debug(who + "cpHostName value = " + input.getCpHostName());
		String outJSON = this.emmCommManager.addPlugin(pluginType, input.getInstanceId(), inputJSON,
				input.getCpHostName());
		LOGGER.debug(who + "JSON out from emm  : " + outJSON);
		ConfiguredPluginResponse output = null;
		try {
			output = this.objectMapper.readValue(outJSON, new TypeReference<ConfiguredPluginResponse>() {
			});
		} catch (Exception e) {
			LOGGER.error(who + "Failed to parse json from CloudPoint server.\n" + e);
			throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.");
		}
		// readValue yields null when the reply is the JSON literal null; the method then returns
		// null rather than failing.
		if (null != output) {
			output.setInstanceId(input.getInstanceId());
			output.setType(pluginType);
			output.setCpHostName(input.getCpHostName());
		}
		LOGGER.debug(who + "addPlugin API return");
		return output;
	}

	/**
	 * The first element of outputList is a JSON array of per-server plugin lists, the second is
	 * the CyviRa list keyed by host. Either may be absent or empty, giving an empty result
	 * instead of an error.
	 */
	@Override
	public List<ConfiguredPluginResponse> getConfiguredPluginByType(final String pluginType, Boolean skipPluginDetails)
			throws NBException {
		String who = ConfiguredPluginDAOImpl.LOG_PREFIX + ":getConfiguredPluginByType() - ";
		ConfiguredPluginDAOImpl.LOGGER.debug(who + " : API start");
		List<ConfiguredPluginResponse> output = new ArrayList<>();
		List<List<ConfiguredPluginResponse>> multipleCPPlugins = new ArrayList<>();
		List<String> outputList = this.emmCommManager.getPluginByType(pluginType, "", skipPluginDetails);
		List<Map<String, List<NBUConfiguredPluginInfo>>> nbuConfiguredPluginList = new ArrayList<>();
		try {
			// With skipPluginDetails set, the CloudPoint details are never parsed, so only
			// CyviRa data shapes the result.
			if (!skipPluginDetails) {
				String outJSON = null;
				if (!outputList.isEmpty()) {
					outJSON = outputList.get(0);
				}
				if (null != outJSON && !outJSON.isEmpty()) {
					multipleCPPlugins = this.objectMapper.readValue(outJSON,
							new TypeReference<List<List<ConfiguredPluginResponse>>>() {
							});
				}
			}
			String nbuList = null;
			if (outputList.size() > 1) {
				nbuList = outputList.get(1);
			}
			if (null != nbuList && !nbuList.isEmpty()) {
				nbuConfiguredPluginList = this.objectMapper.readValue(nbuList,
						new TypeReference<List<Map<String, List<NBUConfiguredPluginInfo>>>>() {
						});
			}
		} catch (Exception e) {
			ConfiguredPluginDAOImpl.LOGGER.error(who + "Failed to parse json from CloudPoint server.\n" + e);
			throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.");
		}
		// Flattens the per-server lists into one list so filterPlugins can match by configId
		// across all servers.
		if (!skipPluginDetails) {
			for (List<ConfiguredPluginResponse> singleCPPlugins : multipleCPPlugins) {
				output.addAll(singleCPPlugins);
			}
		}
		// The result follows the CyviRa list: a CloudPoint plugin unknown to CyviRa is
		// dropped, and a CyviRa plugin with no CloudPoint match is returned as Unavailable.
		List<ConfiguredPluginResponse> filteredPlugins = filterPlugins(nbuConfiguredPluginList, output,
				skipPluginDetails);

		ConfiguredPluginDAOImpl.LOGGER.debug(who + " : API End");
		return filteredPlugins;
	}

	/**
	 * The CyviRa list is fetched after the plugin so instance id, type, disabled flag and host
	 * can be overwritten from it; if no configId matches, the values parsed from the server
	 * remain.
	 */
	@Override
	public ConfiguredPluginResponse getConfiguredPluginByName(String pluginType, String instanceName)
			throws NBException {
		final String who = LOG_PREFIX + ":getConfiguredPluginByName() - ";
		LOGGER.debug(who + " : getConfiguredPluginByName API start");
		String outJSON = this.emmCommManager.getPluginByName(pluginType, instanceName);
		ConfiguredPluginResponse output = null;
		try {
			output = this.objectMapper.readValue(outJSON, new TypeReference<ConfiguredPluginResponse>() {
			});
		} catch (Exception e) {
			LOGGER.error(who + "Failed to parse json from CloudPoint server.\n" + e);
			throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.");
		}
		String json = this.emmCommManager.getNBUConfiguredPlugins();
		List<Map<String, List<NBUConfiguredPluginInfo>>> nbuPluginList = null;
		try {
			nbuPluginList = this.objectMapper.readValue(json,
					new TypeReference<List<Map<String, List<NBUConfiguredPluginInfo>>>>() {
					});
		} catch (Exception e) {
			LOGGER.error(who + "Failed to parse json from CloudPoint server.\n" + e);
			throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.");
		}

		// The boolean result is ignored; a plugin not found in CyviRa is returned without a
		// host name.
		ConfiguredPluginDAOImpl.nbuListContainsPlugin(nbuPluginList, output);
		LOGGER.debug(who + " : getConfiguredPluginByName API End");
		return output;
	}

	/**
	 * Domains are fetched with the "subscription" kind and an empty target id.
	 */
	@Override
	public ConfiguredDomainResponse getConfiguredDomainsByPluginName(String pluginType, String instanceName,
			String domainId) throws NBException {
		final String who = LOG_PREFIX + ":getConfiguredDomainsByPluginName() - ";
		String outJSON = this.emmCommManager.getConfiguredDomainsByName(pluginType, instanceName, "subscription",
				domainId, "");
		LOGGER.info(who + "CP Subscription Response:" + outJSON);
		ConfiguredDomainResponse configuredDomains = null;
		try {
			configuredDomains = this.objectMapper.readValue(outJSON, new TypeReference<ConfiguredDomainResponse>() {
			});
		} catch (Exception e) {
			LOGGER.error(who + "Failed to parse snapshottargets json from CloudPoint server.\n" + e);
			throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.");
		}
		return configuredDomains;
	}

	/**
	 * Same call as the domain lookup, with the "resource-group" kind and the given target id.
	 */
	@Override
	public ConfiguredDomainResponse getResourceGroupsPerConfiguredDomain(String pluginType, String instanceName,
			String domainId, String targetId) throws NBException {
		final String who = LOG_PREFIX + ":getConfiguredDomainsByPluginName() - ";
		String outJSON = this.emmCommManager.getConfiguredDomainsByName(pluginType, instanceName, "resource-group",
				domainId, targetId);
		ConfiguredDomainResponse resourceGroupsPerConfiguredDomain = null;
		LOGGER.info(who + "CP RG Response:" + outJSON);
		try {
			resourceGroupsPerConfiguredDomain = this.objectMapper.readValue(outJSON,
					new TypeReference<ConfiguredDomainResponse>() {
					});
		} catch (Exception e) {
			LOGGER.error(who + "Failed to parse snapshottargets -resource groups json from CloudPoint server.\n" + e);
			throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.");
		}
		return resourceGroupsPerConfiguredDomain;
	}

	/**
	 * Finds and sets CloudPoint server host name to input plugin if it is present
	 * in CyviRa plugin list.
	 *
	 * @param nbuList plugins deployed on each CloudPoint server
	 */
	private static boolean nbuListContainsPlugin(List<Map<String, List<NBUConfiguredPluginInfo>>> nbuList,
			ConfiguredPluginResponse plugin) {
		// The first host whose list holds a matching configId wins; later duplicates are not
		// considered.
		for (Map<String, List<NBUConfiguredPluginInfo>> cpHostMap : nbuList) {
			for (Map.Entry<String, List<NBUConfiguredPluginInfo>> entry : cpHostMap.entrySet()) {
				List<NBUConfiguredPluginInfo> pluginList = entry.getValue();
				if (ConfiguredPluginDAOImpl.nbuPluginListContainsPlugin(pluginList, plugin)) {
					plugin.setCpHostName(entry.getKey());
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Finds input plugin in CyviRa plugin list
	 *
	 * @param pluginList CyviRa plugins list deployed on each CloudPoint server
	 */
	private static boolean nbuPluginListContainsPlugin(List<NBUConfiguredPluginInfo> pluginList,
			ConfiguredPluginResponse plugin) {
		for (NBUConfiguredPluginInfo nbuConfPlugin : pluginList) {
			// Throws NullPointerException when a CyviRa entry has no configId.
			if (nbuConfPlugin.getConfigId().equals(plugin.getConfigId())) {
				plugin.setInstanceId(nbuConfPlugin.getPluginId());
				plugin.setType(nbuConfPlugin.getPluginType());
				plugin.setDisabled(nbuConfPlugin.getDisabled());
				return true;
			}
		}
		return false;
	}

	/**
	 * The server reply is reconciled with CyviRa data, as in getConfiguredPluginByName.
	 */
	@Override
	public ConfiguredPluginResponse updatePlugin(String instanceName, String pluginType,
			ConfiguredPluginResponse input) throws NBException {
		final String who = LOG_PREFIX + ":updatePlugin() - ";
		LOGGER.debug(who + "updatePlugin API called");
		String inputJSON = null;
		try {
			inputJSON = this.objectMapper.writeValueAsString(input.getConfiguration());
		} catch (JsonProcessingException e) {
			LOGGER.error(who + "Failed to convert into json for CloudPoint server. " + e);
			throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.");
		}
		LOGGER.debug(who + "cpHostName value = " + input.getCpHostName());
		String outJSON = this.emmCommManager.updatePlugin(instanceName, pluginType, input.getInstanceId(), inputJSON,
				input.getCpHostName());
		LOGGER.debug(who + "JSON out from emm  : " + outJSON);
		ConfiguredPluginResponse output = null;
		try {
			output = this.objectMapper.readValue(outJSON, new TypeReference<ConfiguredPluginResponse>() {
			});
		} catch (Exception e) {
			LOGGER.error(who + "Failed to parse json from CloudPoint server.\n" + e);
			throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.");
		}
		String json = this.emmCommManager.getNBUConfiguredPlugins();
		List<Map<String, List<NBUConfiguredPluginInfo>>> nbuPluginList = null;
		try {
			nbuPluginList = this.objectMapper.readValue(json,
					new TypeReference<List<Map<String, List<NBUConfiguredPluginInfo>>>>() {
					});
		} catch (Exception e) {
			LOGGER.error(who + "Failed to parse json from CloudPoint server.\n" + e);
			throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.");
		}
		ConfiguredPluginDAOImpl.nbuListContainsPlugin(nbuPluginList, output);
		LOGGER.debug(who + "updatePlugin API return");
		return output;
	}

	@Override
	public List<PluginInfo> getConfiguredPluginTypes() throws NBException {
		final String who = LOG_PREFIX + ":getConfiguredPluginTypes() - ";
		LOGGER.debug(who + "getConfiguredPluginTypes API called");
		String json = this.emmCommManager.getNBUConfiguredPlugins();
		List<Map<String, List<NBUConfiguredPluginInfo>>> nbuPluginList = null;
		try {
			nbuPluginList = this.objectMapper.readValue(json,
					new TypeReference<List<Map<String, List<NBUConfiguredPluginInfo>>>>() {
					});
		} catch (Exception e) {
			LOGGER.error(who + "Failed to parse json from CloudPoint server.\n" + e);
			throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.");
		}
		List<PluginInfo> output = countPlugins(nbuPluginList);
		LOGGER.debug(who + "getConfiguredPluginTypes API return");
		return output;
	}

	/**
	 * The id, type and requested flag are copied onto the reply instead of being read from it.
	 */
	@Override
	public ConfiguredPluginResponse disablePlugin(String pluginType, String pluginId, boolean disableflag)
			throws NBException {
		final String who = LOG_PREFIX + ":disablePlugin() - ";
		LOGGER.debug(who + "disablePlugin API called");

		String outJSON = this.emmCommManager.disablePlugin(pluginType, pluginId, disableflag);
		LOGGER.debug(who + "JSON out from emm  : " + outJSON);

		ConfiguredPluginResponse output = null;
		try {
			output = this.objectMapper.readValue(outJSON, new TypeReference<ConfiguredPluginResponse>() {
			});
		} catch (Exception e) {
			LOGGER.error(who + "Failed to parse json from CloudPoint server.\n" + e);
			throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.");
		}
		if (null != output) {
			output.setInstanceId(pluginId);
			output.setType(pluginType);
			output.setDisabled(disableflag);
		}

		LOGGER.debug(who + "disablePlugin API return");
		return output;
	}

	/**
	 * Counts plugins per type across all CloudPoint servers
	 *
	 * @param nbuPlugins CyviRa plugins list deployed on each CloudPoint server
	 */
	private List<PluginInfo> countPlugins(List<Map<String, List<NBUConfiguredPluginInfo>>> nbuPlugins) {
		Map<String, Integer> countMap = new HashMap<>();
		if (null != nbuPlugins) {
			for (Map<String, List<NBUConfiguredPluginInfo>> pluginInHost : nbuPlugins) {
				countPluginForCPHost(pluginInHost, countMap);
			}
		}
		List<PluginInfo> output = new ArrayList<>();
		for (Map.Entry<String, Integer> countEntry : countMap.entrySet()) {
			PluginInfo pluginInfo = new PluginInfo();
			pluginInfo.setName(countEntry.getKey());
			pluginInfo.setCount(countEntry.getValue());
			output.add(pluginInfo);
		}
		return output;
	}

	/**
	 * Counts the plugins of a single CloudPoint host
	 *
	 * @param pluginInHost plugins deployed on single CloudPoint server
	 */
	private void countPluginForCPHost(Map<String, List<NBUConfiguredPluginInfo>> pluginInHost,
			Map<String, Integer> countMap) {
		for (Map.Entry<String, List<NBUConfiguredPluginInfo>> entry : pluginInHost.entrySet()) {
			List<NBUConfiguredPluginInfo> pluginsList = entry.getValue();
			for (NBUConfiguredPluginInfo pluginInfo : pluginsList) {
				addPluginCount(pluginInfo, countMap);
			}
		}
	}

	/**
	 * Updates plugin count
	 *
	 * @param pluginInfo CyviRa plugin info
	 */
	private void addPluginCount(NBUConfiguredPluginInfo pluginInfo, Map<String, Integer> countMap) {
		// A null plugin type is counted under the null key like any other type.
		if (countMap.containsKey(pluginInfo.getPluginType())) {
			int count = countMap.get(pluginInfo.getPluginType());
			countMap.put(pluginInfo.getPluginType(), ++count);
		} else {
			countMap.put(pluginInfo.getPluginType(), 1);
		}
	}

	/***
	 * Builds a response for every plugin known to CyviRa, using the matching
	 * CloudPoint plugin data where available.
	 *
	 * @param nbuList           plugins present in CyviRa
	 * @param cpPlugins         CloudPoint plugins present on all CloudPoint servers
	 * @param removeCPPluginDetails if we have to remove CloudPoint server plugin
	 *                          data
	 * @return one plugin per CyviRa plugin; missing ones are marked unavailable
	 */
	public static List<ConfiguredPluginResponse> filterPlugins(List<Map<String, List<NBUConfiguredPluginInfo>>> nbuList,
			List<ConfiguredPluginResponse> cpPlugins, Boolean removeCPPluginDetails) {
		List<ConfiguredPluginResponse> output = new ArrayList<>();
		for (Map<String, List<NBUConfiguredPluginInfo>> cpHostMap : nbuList) {
			for (Map.Entry<String, List<NBUConfiguredPluginInfo>> entry : cpHostMap.entrySet()) {
				List<NBUConfiguredPluginInfo> pluginList = entry.getValue();
				for (NBUConfiguredPluginInfo nbuPlugin : pluginList) {
					ConfiguredPluginResponse plugin = findNBUPlugin(cpPlugins, nbuPlugin, removeCPPluginDetails);
					plugin.setCpHostName(entry.getKey());
					output.add(plugin);
				}
			}
		}
		return output;
	}

	/**
	 * Matched CloudPoint objects are modified in place and returned, not copied; a match repeated
	 * in the CyviRa list yields the same instance twice, and its host name ends up as the last
	 * host set.
	 */
	private static ConfiguredPluginResponse findNBUPlugin(List<ConfiguredPluginResponse> cpPlugins,
			NBUConfiguredPluginInfo nbuPlugin, Boolean removeCPPluginDetails) {
		ConfiguredPluginResponse outPlugin = null;
		if (!removeCPPluginDetails) {
			for (ConfiguredPluginResponse plugin : cpPlugins) {
				// Throws NullPointerException when a CloudPoint plugin has no configId.
				if (plugin.getConfigId().equals(nbuPlugin.getConfigId())) {
					plugin.setInstanceId(nbuPlugin.getPluginId());
					plugin.setType(nbuPlugin.getPluginType());
					plugin.setDisabled(nbuPlugin.getDisabled());
					outPlugin = plugin;
					break;
				}
			}
			if (null == outPlugin) {
				outPlugin = createUnavailableResponseForNBUPlugin(nbuPlugin);
			}
			return outPlugin;
		}
		// With details removed, each response gets an empty configuration map, not null.
		outPlugin = new ConfiguredPluginResponse();
		outPlugin.setConfigId(nbuPlugin.getConfigId());
		outPlugin.setInstanceId(nbuPlugin.getPluginId());
		outPlugin.setType(nbuPlugin.getPluginType());
		outPlugin.setConfiguration(new HashMap<>());
		outPlugin.setDisabled(nbuPlugin.getDisabled());
		return outPlugin;
	}

	/**
	 * The configId is not copied here, so unavailable responses carry only id, type, disabled flag
	 * and status.
	 */
	private static ConfiguredPluginResponse createUnavailableResponseForNBUPlugin(NBUConfiguredPluginInfo nbuPlugin) {
		ConfiguredPluginResponse response = new ConfiguredPluginResponse();
		response.setInstanceId(nbuPlugin.getPluginId());
		response.setType(nbuPlugin.getPluginType());
		response.setDisabled(nbuPlugin.getDisabled());
		response.setStatus("Unavailable");
		return response;
	}

}
