package com.cyvira.discovery.cloud.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.intraapi.IntraApiCall;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;

/**
 * A class which uses REST APIs to get configured
 * CloudPoint Server Configurations for a plugin type.
 *
 */
public class CloudPluginInfo {

	/** The URL for fetching CLOUDPOINT SERVER CONFIGURATION */
	private static final String GET_PLUGIN_PATH = "/cyvira/config/snapshotproviders/configuredplugins/";

	/** The URL for fetching CLOUDPOINT SERVER CONFIGURATION */ 
	private static final String GET_AWS_INSTANCE_PATH = "/cyvira/config/snapshotproviders/configuredplugins/aws/instances/";

	/** The URL for fetching CLOUDPOINT SERVER CONFIGURATION */
	private static final String GET_AZURE_INSTANCE_PATH = "/cyvira/config/snapshotproviders/configuredplugins/azure/instances/";

	/** The URL for fetching CLOUDPOINT SERVER CONFIGURATION */
	private static final String GET_GCP_INSTANCE_PATH = "/cyvira/config/snapshotproviders/configuredplugins/gcp/instances/";

	/** The URL for fetching CLOUDPOINT SERVER CONFIGURATION */
	private static final String GET_AZURESTACK_INSTANCE_PATH = "/cyvira/config/snapshotproviders/configuredplugins/azurestack/instances/";

	private static final ILogger LOGGER = LoggerFactory.getLogger(CloudPluginInfo.class);

	/**
	 * Empty until a lookup succeeds; a failed lookup leaves these three fields unchanged, so a
	 * later failure can still expose values from an earlier success.
	 */
	private String configId = "";
	private String configStatus = "";
	private String configCPServer = "";


	/** Factory for creating IntraApiCall */
	@Autowired
	private IntraApiCallFactory intraApiCallFactory = new IntraApiCallFactory();
	
	/**
	 * Gets the plugin config.
	 *
	 * @return the plugin config
	 */
	public String getConfigId() {
		return configId;
	}

	/**
	 * Gets the plugin config status.
	 *
	 * @return plugin config status
	 */
	public String getConfigStatus() {
		return configStatus;
	}

	/**
	 * Get CloudPoint server Address for the configid.
	 *
	 * @return the CloudPoint server Address
	 */
	public String getCPServer() {
		return configCPServer;
	}


	/**
	 * Use Config APIs to get Plugin Configuration Info
	 * 
	 * @param cloudPointHostname
	 * @throws UnsupportedEncodingException 
	 */
	public boolean getConfigInfo(String cloudPointHostname) throws UnsupportedEncodingException {

		String who = ":getConfigInfo() - ";

		// Extract configId set from the API response
		// Escape the hostname as it may contain the special characters
		cloudPointHostname = URLEncoder.encode(cloudPointHostname, StandardCharsets.UTF_8.toString());
		// Providers are tried in a fixed order (AWS, Azure, GCP, Azure Stack), and the first one
		// whose response has a "data" node wins, so a hostname configured under two providers
		// reports the earlier one.
		String url = GET_AWS_INSTANCE_PATH + cloudPointHostname;
		boolean retval = getPluginInfoUsingAPICall(url);
		if ( retval )
			return true;

		url = GET_AZURE_INSTANCE_PATH + cloudPointHostname;
		retval = getPluginInfoUsingAPICall(url);
		if (retval)
			return true;

		url = GET_GCP_INSTANCE_PATH + cloudPointHostname;
		retval = getPluginInfoUsingAPICall(url);
		if (retval)
			return true;

		url = GET_AZURESTACK_INSTANCE_PATH + cloudPointHostname;
		retval = getPluginInfoUsingAPICall(url);
		if (retval)
			return true;

		// Reached only when all four lookups returned a blank response, a non-200 status, no
		// "data" node or unparsable JSON.
		LOGGER.error(who + "Error extracting ConfigId set from the API response.");
		return false;

	}

	/**
	 * Use configuration APIs to get plugin info
	 * 
	 * @param url - REST API URL to be called to get the plugin info
	 */
	private boolean getPluginInfoUsingAPICall(String url) {
		String who = ":getPluginInfoUsingAPICall() - ";
		String apiResponse = getAPIResponse(url, HttpMethod.GET);
		LOGGER.info(who + "API response: " + apiResponse);

		// A blank string is the sentinel getAPIResponse returns for any failure, so it means "not
		// configured for this provider" rather than an error.
		if (StringUtils.isBlank(apiResponse))
			return false;

		try {
			Optional<JsonNode> json = getJsonNodeFromApiResponse(apiResponse, "data", true);
			if (!json.isPresent()) {
				return false;
			}
			JsonNode conf = json.get();
			LOGGER.debug(who + "Json Plugin Attribute: " + conf.toString());
			// "attributes" and its three keys must be present under "data"; otherwise this provider
			// is treated as not configured.
			JsonNode attrs = conf.path("attributes");
			if (!attrs.has("status") || !attrs.has("configId") || !attrs.has("cloudpointHostname")) {
				LOGGER.error(who + "Attributes missing or incomplete in received json");
				return false;
			}
			this.configStatus = new String(attrs.get("status").asText());
			this.configId = new String(attrs.get("configId").asText());
			this.configCPServer = new String(attrs.get("cloudpointHostname").asText());
			LOGGER.info(who + "CPServer:" + configCPServer + " configid:" + configId + " state:" + configStatus);
		} catch (IOException e) {
			LOGGER.error(who + "Error extracting ConfigId set from the API response.", e);
			return false;
		}
		return true;
	}
	
	/**
	 * Get API Response. Returns empty string on failure.
	 * 
	 * @param url        API url
	 * @param httpMethod HttpMethod type
	 * @return API Response if API was successful. Empty otherwise.
	 */
	private String getAPIResponse(String url, HttpMethod httpMethod) {
		String who = ":getAPIResponse() - ";
		LOGGER.error(who + "Making an intra-api call for " + url);
		try {
			IntraApiCall intraApiCall = intraApiCallFactory.createIntraApiCall(url, httpMethod,
					System.getProperty("IntraWebappJwt"));
			int result = intraApiCall.invoke();
			if (result == HttpStatus.OK.value()) {
				String response = intraApiCall.getResponseBody();
				LOGGER.info(who + "Data received successfully: " + response);
				return response;
			} else {
				LOGGER.error(who + "API call failed. Return code: " + result + " " + intraApiCall.getResponseBody());
			}

		} catch (Exception e) {
			LOGGER.error(who + "Failed to get plugin config.", e);
		}
		LOGGER.debug(who + "Returning empty response.");
		// Every failure path (exception, non-200 status) collapses to an empty string, so callers
		// cannot tell an error apart from an empty body.
		return "";
	}

	private Optional<JsonNode> getJsonNodeFromApiResponse(String apiResponse, String pathToExtract,
			boolean isSingleObject) throws IOException {
		String who = ":getJsonNodeFromApiResponse() - ";
		ObjectMapper mapper = new ObjectMapper();
		JsonNode json = mapper.readTree(apiResponse);
		LOGGER.info(who + "Received response in JSON format: " + json);

		// path() yields a missing node instead of null, so an absent key is caught by the check
		// below.
		JsonNode jsonNode = json.path(pathToExtract);

		// With isSingleObject true, any present node is accepted; the array requirement applies
		// only when isSingleObject is false.
		if (jsonNode.isMissingNode() || (!isSingleObject && !jsonNode.isArray())) {
			LOGGER.error(who + "Data missing or not in right format in received json");
			return Optional.empty();
		}

		return Optional.of(jsonNode);
	}

}
