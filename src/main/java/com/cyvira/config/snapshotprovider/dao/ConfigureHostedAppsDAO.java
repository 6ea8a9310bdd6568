/*
 * Bridges snapshot-provider requests to remote managers. connectVMs and configureHostedApps turn
 * credentials into a JSON string, send it with the request through emmCommManager, and parse the
 * JSON reply into an AssetSpecificConfResponse. Parsing walks the configuration statuses, pulls
 * the agent id out of each successful entry, and turns the first non-zero error code into a thrown
 * exception. Disconnecting VMs and fetching asset details are handed straight to cpCommManager.
 * One shared ObjectMapper does all serialization in both directions.
 */
package com.cyvira.config.snapshotprovider.dao;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ser.impl.SimpleFilterProvider;
import com.cyvira.config.exception.CloudPointException;
import com.cyvira.config.exception.IsmInvalidRequestException;
import com.cyvira.config.exception.VmAlreadyConnectedException;
import com.cyvira.config.snapshotprovider.domain.AssetSpecificConfResponse;
import com.cyvira.config.snapshotprovider.domain.ConfigurationStatus;
import com.cyvira.config.snapshotprovider.domain.ConfigureHostedAppRequest;
import com.cyvira.config.snapshotprovider.domain.ConnectVMsRequest;
import com.cyvira.config.snapshotprovider.dto.CloudPointAssetDTO;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConfigureHostedAppsDAO {
	private static final ILogger LOGGER = LoggerFactory.getLogger(ConfigureHostedAppsDAO.class);
	private static final String LOG_PREFIX = ConfigureHostedAppsDAO.class.getSimpleName() + ":";

	/**
	 * Shared mapper that ignores unknown JSON properties when reading, so extra fields in replies
	 * don't fail parsing. setFailOnUnknownId(false) keeps serialization from failing on filter ids
	 * that have no registered filter.
	 */
	private ObjectMapper objectMapper = new ObjectMapper()
											.setFilterProvider(new SimpleFilterProvider().setFailOnUnknownId(false))
											.configure(MapperFeature.USE_ANNOTATIONS, true)
											.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	/**
	 * Null-valued properties are left out of any JSON this mapper writes.
	 */
	public ConfigureHostedAppsDAO() {
		objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
	}
	
	
	/**
	 * Carries the connect and configure calls. Spring sets it by field injection, so it is null in
	 * an instance built with plain new.
	 */
	@Autowired
	private EmmCommManager emmCommManager;
	
	/**
	 * Used only for disconnecting VMs and looking up asset details.
	 */
	@Autowired
	private CPCommunicationManager cpCommManager;
	
	/**
	 * Prefers the raw credentials. Only when they are null does it serialize
	 * getConnectionDetails(), and that throws InvalidInputException if the map is also null.
	 */
	public AssetSpecificConfResponse connectVMs(ConnectVMsRequest connectVMsRequest) throws NBException,
			InvalidInputException {
		String who = LOG_PREFIX + "connectVMs() - ";

		// Raw credentials are copied and then cleared from the request
		String connectionDetails = null;
		if (null != connectVMsRequest.getCredentials()) {
			// The string is built before clear() runs, so the value sent on holds the credentials
			// as they were, while the request object is left without them.
			connectionDetails = new StringBuilder(connectVMsRequest.getCredentials()).toString();
			connectVMsRequest.getCredentials().clear();
		} else {
			connectionDetails = getCredentialsDetailsAsJSONString(connectVMsRequest.getConnectionDetails());
		}
		// The request itself is passed along too, and its raw credentials are already cleared at
		// this point.
		String outJson = emmCommManager.connectVMs(connectionDetails, connectVMsRequest);

		AssetSpecificConfResponse connectVMsResponse=parseResponseFromCP(outJson);
		
		LOGGER.debug(who + "connect VM API end");

		return connectVMsResponse;
	}
	
	/**
	 * Unlike connectVMs there is no raw-credential path. The credentials map must be non-null, or
	 * InvalidInputException is thrown before anything is sent.
	 */
	public AssetSpecificConfResponse configureHostedApps(ConfigureHostedAppRequest configureHostedAppRequest)
			throws NBException, InvalidInputException {
		String who = LOG_PREFIX + "configureHostedApps() - ";

		String appCredentialsDetails = getCredentialsDetailsAsJSONString(
				configureHostedAppRequest.getCredentialsDetails());

		String jsonResponseFromEMM = emmCommManager.configureHostedApps(appCredentialsDetails, configureHostedAppRequest );

		AssetSpecificConfResponse configureHostedAppsResponse = parseResponseFromCP(jsonResponseFromEMM);

		LOGGER.debug(who + "configureHostedApps API end");
		return configureHostedAppsResponse;
	}
	
	/**
	 * Reads a JSON object string into a map and returns the value under key, or null when the key
	 * is absent. Any parse failure becomes CloudPointException 9807.
	 */
	private String extractAttributeByKeyFromCPReturnMsg(String responseFromCP, String key) throws CloudPointException {
		String who = LOG_PREFIX + "extractAgentIDFromCPReturnMsg() -";

		// Converting JSON into Object
		@SuppressWarnings("unchecked")
		Map<String, String> jsonResponse = null;
		try {
			jsonResponse = objectMapper.readValue(responseFromCP, Map.class);
		} catch (Exception e) {
			LOGGER.error(who + "Failed to convert into json from CloudPoint server : " + e);
			throw new CloudPointException(9807,
					String.valueOf(9807),
					"Internal server error.");
		}
		return jsonResponse.get(key);
	}
	

	
	/**
	 * Deserializes the reply, then rewrites each successful status in place. A parse failure
	 * becomes CloudPointException 9807, and the first failing status is turned into an exception.
	 */
	private AssetSpecificConfResponse parseResponseFromCP(String jsonResponse) throws NBException {
		String who = LOG_PREFIX + "parseResponseFromCP() - ";
		LOGGER.debug(who + "JSON from EMM: " + jsonResponse);

		// Converting JSON into Object
		AssetSpecificConfResponse assetSpecificConfResponse = null;
		try {
			assetSpecificConfResponse = objectMapper.readValue(jsonResponse,
					new TypeReference<AssetSpecificConfResponse>() {});
		} catch (Exception e) {
			LOGGER.error(who + "Failed to convert into json from CloudPoint server : " + e);
			throw new CloudPointException(9807,
					String.valueOf(9807),
					"Internal server error." );
		}

		int returnCode;
		ConfigurationStatus statusDto;
		List<ConfigurationStatus> configurationStatuses = assetSpecificConfResponse.getConfigurationStatuses();
		// Loops on getCount() rather than the list's size, so count must not exceed the number of
		// statuses in the list.
		for (int itr = 0; itr < assetSpecificConfResponse.getCount(); itr++) {
			statusDto = configurationStatuses.get(itr);

			returnCode = statusDto.getErrorCode();
			// Zero means success. The agent id is read from the JSON in returnMsg before returnMsg
			// is overwritten with fixed text; in the other order the fixed text would be parsed
			// and fail with 9807.
			if (returnCode == 0) {
				statusDto.setAgentId(extractAttributeByKeyFromCPReturnMsg(statusDto.getReturnMsg(),
						"agentid"));
				statusDto.setReturnMsg("the requested operation was successfully completed");
				statusDto.setErrorCode(0);
			} else {
				try {
					// handleCPOperationException throws on every branch, so the first failing
					// status ends parsing and no response is returned, even if other entries
					// succeeded.
					handleCPOperationException(returnCode, new HashMap<>());
				} catch (NBException e) {
					LOGGER.error(who + "Operation failed with error code: " + e.getErrorCode() + ". "
							+ e.getMessage());
					// The mapped exception is rethrown unchanged after logging.
					throw e;
				}
			}
		}
		// The list is the same one read above, already changed in place, so this puts back the
		// same reference.
		assetSpecificConfResponse.setConfigurationStatuses(configurationStatuses);
		return assetSpecificConfResponse;
	}
	


	/**
	 * A null map and a serialization failure both become InvalidInputException 9807. An empty map
	 * gives "{}".
	 */
	private String getCredentialsDetailsAsJSONString(Map<String, String> credentials) throws InvalidInputException {
		String who = LOG_PREFIX + "getCredentialsDetailsAsJSONString() - ";

		String credentialsJSON = "";
		if (credentials == null) {
			LOGGER.error(who + "Failed to convert into json for CloudPoint server. Reason:" + " null credentials");
			throw new InvalidInputException(9807);
		}
		try {
			credentialsJSON = objectMapper.writeValueAsString(credentials);
			return credentialsJSON;
		} catch (JsonProcessingException e) {
			LOGGER.error(who + "Failed to convert into json for CloudPoint server : " + e);
			throw new InvalidInputException(9807);
		}

	}
	
	/**
	 * Maps a non-zero code from the reply to an exception; every branch throws, and any unlisted
	 * code falls through to CloudPointException 9807. For example, 4006033 gives
	 * VmAlreadyConnectedException 9842, which, like the two IsmInvalidRequestException cases (both
	 * 8961, told apart by message key), does not carry errDetails.
	 */
	private void handleCPOperationException(int errorCode, Map<String, String> errDetails) throws NBException {
		if (errorCode == 3000007) 
			throw new CloudPointException(8000, String.valueOf(8000), "The user does not have permission to perform the requested operation." ,errDetails );
		else if (errorCode == 3000006)
			throw new CloudPointException(9801,
					String.valueOf(9801),
					"CloudPoint server login failed.", errDetails);
		else if (errorCode == 4006000)
			throw new CloudPointException(9800,
					String.valueOf(9800),
					"CloudPoint server is not configured.", errDetails);
		else if (errorCode == 4006024)
			throw new CloudPointException(9832,
					String.valueOf(9832), "Could not connect to the virtual machine.",
					errDetails);
		else if (errorCode == 4006025)
			throw new CloudPointException(9833,
					String.valueOf(9833),
					"CyviRa could not connect to the virtual machine.", errDetails);
		else if (errorCode == 4006026)
			throw new CloudPointException(9834,
					String.valueOf(9834),
					"The specified asset is not found in CloudPoint database.", errDetails);
		else if (errorCode == 4006027)
			throw new CloudPointException(9835,
					String.valueOf(9835),
					"Application configuration operation failed.", errDetails);
		else if (errorCode == 4006028)
			throw new CloudPointException(9836,
					String.valueOf(9836), "Application already configured on CloudPoint.",
					errDetails);
		else if (errorCode == 4006030)
			throw new CloudPointException(9839,
					String.valueOf(9839),
					"The original asset is deleted. Only snapshot of the asset is available.", errDetails);
		else if (errorCode == 4006029)
			throw new CloudPointException(9838,
					String.valueOf(9838),
					"Specified operation not supported with the current CloudPoint license in use.", errDetails);
		else if (errorCode == 4006033)
			throw new VmAlreadyConnectedException(9842,
					"The virtual machine is already connected.","The virtual machine is already connected.");
		else if (errorCode == 4006034)
			throw new CloudPointException(9849,
					String.valueOf(9849),
					"Invalid virtual machine credentials.", errDetails);
		else if (errorCode == 4006035)
			throw new IsmInvalidRequestException(8961, "config.error.configurehostedapp.InvalidRequest","Invalid option is provided for application configuration request. Please refer API specification to compose the request.");
		else if (errorCode == 4006038)
			throw new IsmInvalidRequestException(8961, "config.error.vmconnect.InvalidRequest","Value is not provided for one or more required attribute. Please refer API specification to compose the request.");
		else if (errorCode == 4006036)
			throw new CloudPointException(9845,
					String.valueOf(9845),
					"The specified operation is not supported on the Windows host. Please deploy the Windows snapshot agent manually.", errDetails);
		else if (errorCode == 4006037)
			throw new CloudPointException(9850,
					String.valueOf(9850),
					"The specified application is not supported on the host's operating system.", errDetails);
		else
			throw new CloudPointException(9807,
					String.valueOf(9807),
					"Internal server error.", errDetails);
	}

	/**
	 * Passed straight to cpCommManager, with no credential handling or response parsing here.
	 */
	public void disconnectVMs(String snaphost, String agentId) throws NBException, InvalidInputException {
		cpCommManager.disconnectVMs(snaphost, agentId);
	}
	
	/**
	 * Delegates to cpCommManager and returns its DTO as is.
	 */
	public CloudPointAssetDTO fetchAssetDetailsFromCloudpoint(String providerGeneratedID, String cloudPointHost) throws NBException {
		return cpCommManager.fetchAssetDetailsFromCloudpoint(providerGeneratedID, cloudPointHost);
	}
	
	
}
