/*
 * Calls a CloudPoint server's REST API for agent, plugin-configuration, join-token and asset
 * resources, and turns each failure into a CloudPointException with a numeric code and a message.
 * Every operation follows the same path: getConfiguredPort reads the stored server record to get
 * the port, a RestPacket is built for host and port with a URI and HTTP method, SnapshotRestClient
 * adds auth headers and executes it with a CommonHttpRetryImpl built around the same client and
 * packet, and the response body is cast to the class passed to executeRestRequest. The injected
 * beans are shared by all calls, and no per-request state is kept in fields.
 */
package com.cyvira.config.snapshotprovider.dao;

import com.cyvira.config.exception.CloudPointException;
import com.cyvira.config.servers.cpserver.restclient.dto.CpServerToken;
import com.cyvira.config.servers.dao.EmmSnapshotServerDao;
import com.cyvira.config.servers.domain.SnapshotServer;
import com.cyvira.config.snapshotprovider.cprestcaller.httpretry.CommonHttpRetryImpl;
import com.cyvira.config.snapshotprovider.cprestcaller.restclient.SnapshotRestClient;
import com.cyvira.config.snapshotprovider.cprestcaller.restclient.dto.RestPacket;
import com.cyvira.config.snapshotprovider.domain.ConfiguredPluginResponse;
import com.cyvira.config.snapshotprovider.dto.CloudPointAssetDTO;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.keypairmanager.KeypairManager;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;

@Component
public class CPCommunicationManager {

	private static final ILogger LOGGER = LoggerFactory.getLogger(CPCommunicationManager.class);
	/**
	 * Only fetchAssetDetailsFromCloudpoint uses this prefix; the other methods build their own
	 * "who" strings.
	 */
	private static final String LOG_PREFIX = CPCommunicationManager.class.getSimpleName() + ":";

	// URI parts
	private static final String PATH_SEPARATOR = "/";
	/**
	 * Each piece starts with the separator, so only one separator is needed before an id:
	 * URI_PART_AGENTS + "/" + "a1" gives "/agents/a1".
	 */
	private static final String URI_PART_AGENTS = PATH_SEPARATOR + "agents";
	private static final String URI_PART_PLUGINS = PATH_SEPARATOR + "plugins";
	private static final String URI_PART_CONFIGS = PATH_SEPARATOR + "configs";
	private static final String URI_PART_ASSETS = PATH_SEPARATOR + "assets";
	
	/**
	 * Compared for exact equality with the exception message in most catch blocks. Any other
	 * wording falls to the 9807 internal-error branch. unConfigureApp checks the status code
	 * instead.
	 */
	private static final String CPRESTCALLER_UNAUTHORIZED_MSG = "401 Unauthorized";

	
	@Autowired
	private SnapshotRestClient snapshotRestClient;

	/**
	 * Optional: Spring leaves these fields null when no such bean exists. getConfiguredPort uses
	 * both, and every operation below calls it first.
	 */
	@Autowired(required = false)
	private KeypairManager keypairManager;
	
	@Autowired(required = false)
	private EmmSnapshotServerDao emmConfig;


	/**
	 * Looks up the server record by name, passing this node's public key string and
	 * "VIEW_APPSERVERS", and returns its port. Checked failures of the lookup are logged and
	 * replaced by code 9881. Only the message of the original exception is logged; the exception
	 * itself is not passed to the new one.
	 */
	public int getConfiguredPort(String snapshotServerName) throws CloudPointException {
		String who = " getConfiguredPort() -";
		int port = 0;
		SnapshotServer snapServer = null;

		try {
			snapServer = emmConfig.getByName(snapshotServerName, keypairManager.getPublicKeyString(), "VIEW_APPSERVERS");
		} catch (IOException | NoSuchAlgorithmException | InvalidKeySpecException | NBException e) {
			LOGGER.error(who + "Unable to fetch the server details due to - " + e.getLocalizedMessage());
			throw new CloudPointException(9881,
					String.valueOf(9881),
					"Failed to get the configured port for CloudPoint Server.");
		}

		LOGGER.debug("Port configured for CP: "+ snapServer.getPort());
		port = snapServer.getPort();
		return port;
	}

	/**
	 * GET /agents/{agentId}, with the body returned as an untyped map; the cast at the end is why
	 * the unchecked warning is suppressed. Error mapping: a 5xx gives 9843. A 4xx whose message is
	 * exactly "401 Unauthorized", or an NBException, gives 9801. Any other 4xx, URI or URL error,
	 * or other exception gives 9807.
	 */
	@SuppressWarnings("unchecked")
	public Map<String,Object> getVirtualMachineDetails(String snapServerName, String agentId) throws CloudPointException {
		String who = " getVirtualMachineDetails() -";
		LOGGER.debug(who + "called");

		RestPacket restResponse = null;
		// The port must be known before the packet is built, because RestPacket takes host and
		// port at construction. A 9881 failure here is thrown before the try and is not remapped.
		int port = getConfiguredPort(snapServerName);

		RestPacket restRequest = new RestPacket(snapServerName, port);
		String getVMConnectionURI = URI_PART_AGENTS + PATH_SEPARATOR + agentId;
		restRequest.setUri(getVMConnectionURI);
		restRequest.setMethod(HttpMethod.GET);

		try {
			snapshotRestClient.setAuthHeaders(restRequest);
			// The retry helper is given the client and this same packet, after the auth headers
			// were set on it.
			CommonHttpRetryImpl commonHttpRetryImpl = new CommonHttpRetryImpl(null, null, snapshotRestClient, restRequest);
			restResponse = snapshotRestClient.executeRestRequest(restRequest, Map.class, commonHttpRetryImpl);
			LOGGER.debug(who + "virtual machine details fetched successfully.");
		} catch (HttpServerErrorException e) {
			LOGGER.error(who + "Unable to fetch virtual machine details from CloudPoint. " ,e);
			throw new CloudPointException(9843, "config.error.connectvm.getOperationFailedFromCP", "Unable to retrieve virtual machine details.");
			
		} catch (HttpClientErrorException | URISyntaxException | MalformedURLException e) {
			if(e.getMessage().equals(CPRESTCALLER_UNAUTHORIZED_MSG)) {
				//Login Failed exception
				LOGGER.error(who + "Unable to login to cloudpoint due to invalid credentials. " ,e);
				throw new CloudPointException(9801, String.valueOf(9801) , "CloudPoint server login failed." );
			} else {
				LOGGER.error(who + "Unexpected error occurred while processing the request. ", e);
				throw new CloudPointException(9807, "config.error.RequestProcessingFailed", "Internal server error.");
			}
		} catch (NBException e) {
			LOGGER.error(who + "Login failed. " ,e);
			throw new CloudPointException(9801, String.valueOf(9801) ,"CloudPoint server login failed." );
		} catch(Exception e) {
			// Catch-all for anything the auth or execute calls throw that the branches above do
			// not match.
			LOGGER.error(who, e);
			throw new CloudPointException(9807,String.valueOf(9807), "Internal server error.");
		}
		// restResponse is set here because every catch branch rethrows. The cast relies on
		// executeRestRequest having read the body as Map.
		return (Map<String, Object>) restResponse.getResponseBody();
	}

	/**
	 * GET on an agent's plugin configuration. setAuthHeaders and the retry helper run before the
	 * try, so whatever they throw leaves the method as is, without being mapped to a
	 * CloudPointException. Failures of the execute call are mapped as in getVirtualMachineDetails,
	 * except that a 5xx gives 9844.
	 */
	public ConfiguredPluginResponse getApplicationConfigurationDetails(String cloudpointHostname,
			String agentId, String applicationConfigId, String appType)
					throws MalformedURLException, NBException, URISyntaxException {

		String who = ":getApplicationConfigurationDetails() -";
		RestPacket restResponse = null;

		int port = getConfiguredPort(cloudpointHostname);

		RestPacket restRequest = new RestPacket(cloudpointHostname, port);
		// For agentId "a1", appType "t" and applicationConfigId "c9", this gives
		// "/agents/a1/plugins/t/configs/c9".
		String getHostedAppConfDetailsURI = URI_PART_AGENTS + PATH_SEPARATOR + agentId + URI_PART_PLUGINS + PATH_SEPARATOR + appType + URI_PART_CONFIGS + PATH_SEPARATOR + applicationConfigId;
		restRequest.setUri(getHostedAppConfDetailsURI);
		restRequest.setMethod(HttpMethod.GET);
		
		snapshotRestClient.setAuthHeaders(restRequest);
		CommonHttpRetryImpl retryImpl = new CommonHttpRetryImpl(null, null, snapshotRestClient, restRequest);

		try {
			restResponse = snapshotRestClient.executeRestRequest(restRequest, ConfiguredPluginResponse.class, retryImpl);
		} catch (HttpServerErrorException e) {
			LOGGER.error(who + "Unable to fetch hosted application details from CloudPoint. " ,e);
			throw new CloudPointException(9844, "config.error.configurehostedapp.getappdetails.failed", "Unable to retrieve the application details.");
		} catch (HttpClientErrorException | URISyntaxException | MalformedURLException e) {
			if(e.getMessage().equals(CPRESTCALLER_UNAUTHORIZED_MSG)) {
				//Login Failed exception
				LOGGER.error(who + "Unable to login to cloudpoint due to invalid credentials. " ,e);
				throw new CloudPointException(9801, String.valueOf(9801) , "CloudPoint server login failed." );
			} else {
				LOGGER.error(who + "Unexpected error occurred while processing the request. ", e);
				throw new CloudPointException(9807, "config.error.RequestProcessingFailed", "Internal server error.");
			}
		} catch (NBException e) {
			LOGGER.error(who + "Login failed. " ,e);
			throw new CloudPointException(9801, String.valueOf(9801) , "CloudPoint server login failed." );
		} catch(Exception e) {
			LOGGER.error(who, e);
			throw new CloudPointException(9807,String.valueOf(9807), "Internal server error.");
		}

		return (ConfiguredPluginResponse) restResponse.getResponseBody();
	}

	/**
	 * GET on a join token of the given type. The body is read as one CpServerToken, its token type
	 * is overwritten with the requested tokenType, and it is returned in a one-element list. A 5xx
	 * gives 9872; the other mappings match getVirtualMachineDetails.
	 */
	public List<CpServerToken> getCpServerToken(String snapshotServer, String tokenType) throws CloudPointException {
		String who = ":getCpServerToken() -";
		RestPacket restResponse = null;

		int port = getConfiguredPort(snapshotServer);

		RestPacket restRequest = new RestPacket(snapshotServer, port);
		// The path is written out here and is the same as a separator plus Constants.CP_TOKEN. For
		// tokenType "client" the URI is "/jointokens/client".
		String cpServerTokenURI = "/jointokens" + PATH_SEPARATOR + tokenType;
		restRequest.setUri(cpServerTokenURI);
		restRequest.setMethod(HttpMethod.GET);
		// The retry helper is built before the auth headers are set, and it holds the same packet
		// object.
		CommonHttpRetryImpl retryImpl = new CommonHttpRetryImpl(null, null, snapshotRestClient, restRequest);
		LOGGER.debug("Fetching token for " + tokenType);

		try {
			snapshotRestClient.setAuthHeaders(restRequest);
			restResponse = snapshotRestClient.executeRestRequest(restRequest, CpServerToken.class, retryImpl);
			LOGGER.info(who + "CpServer Token retrieved successfully");
		} catch (HttpServerErrorException e) {
			LOGGER.error(who + "Unable to fetch token details from CloudPoint for token type " + tokenType + "Please check nbwebservice logs" ,e);
			throw new CloudPointException(9872,
					"config.error.token.getTokenFailedFromCP", "Unable to retrieve token details from CloudPoint server.");
		} catch (HttpClientErrorException | URISyntaxException | MalformedURLException e) {
			if(e.getMessage().equals(CPRESTCALLER_UNAUTHORIZED_MSG)) {
				//Login Failed exception
				LOGGER.error(who + "Unable to login to cloudpoint due to invalid credentials. " ,e);
				throw new CloudPointException(9801, String.valueOf(9801) , "CloudPoint server login failed." );
			} else {
				LOGGER.error(who + "Unexpected error occurred while processing the request. ", e);
				throw new CloudPointException(9807, "config.error.RequestProcessingFailed", "Internal server error.");
			}
		} catch (NBException e) {
			LOGGER.error(who + "Login failed. " ,e);
			throw new CloudPointException(9801, String.valueOf(9801) , "CloudPoint server login failed." );
		} catch(Exception e) {
			LOGGER.error(who, e);
			throw new CloudPointException(9807,String.valueOf(9807), "Internal server error.");
		}

		List<CpServerToken> sTokens = new ArrayList<>();
		CpServerToken sToken = (CpServerToken) restResponse.getResponseBody();
		// The type comes from the caller's argument, not from the response body.
		sToken.setTokenType(tokenType);
		sTokens.add(sToken);
		return sTokens;
	}

	/**
	 * DELETE on the same /agents/{agentId} URI that getVirtualMachineDetails reads. The body is
	 * requested as a String only to log it, and nothing is returned. A 5xx gives 9876; the other
	 * mappings match getVirtualMachineDetails.
	 */
	public void disconnectVMs(String snaphost, String agentId) throws CloudPointException {
		String who = ":disconnectVMs() -";
		RestPacket restResponse = null;

		int port = getConfiguredPort(snaphost);
		RestPacket restRequest = new RestPacket(snaphost, port);
		String disconnectVMURI = URI_PART_AGENTS + PATH_SEPARATOR + agentId;
		restRequest.setUri(disconnectVMURI);
		restRequest.setMethod(HttpMethod.DELETE);
		CommonHttpRetryImpl retryImpl = new CommonHttpRetryImpl(null, null, snapshotRestClient, restRequest);

		try {
			snapshotRestClient.setAuthHeaders(restRequest);
			restResponse = snapshotRestClient.executeRestRequest(restRequest, String.class, retryImpl);
			LOGGER.info(who + "disconnect VM API response" + (String) restResponse.getResponseBody());
		} catch (HttpServerErrorException e) {
			LOGGER.error(who + "Unable to Disconnect VM", e);
			throw new CloudPointException(9876,
					"config.error.disconnectvm.disconnectOperationFailed",
					"Unable to disconnect VM from CloudPoint server.");
		} catch (HttpClientErrorException | URISyntaxException | MalformedURLException e) {
			if(e.getMessage().equals(CPRESTCALLER_UNAUTHORIZED_MSG)) {
				//Login Failed exception
				LOGGER.error(who + "Unable to login to cloudpoint due to invalid credentials. " ,e);
				throw new CloudPointException(9801, String.valueOf(9801) , "CloudPoint server login failed." );
			} else {
				LOGGER.error(who + "Unexpected error occurred while processing the request. ", e);
				throw new CloudPointException(9807, "config.error.RequestProcessingFailed", "Internal server error.");
			}
		} catch (NBException e) {
			LOGGER.error(who + "Login failed. " ,e);
			throw new CloudPointException(9801, String.valueOf(9801) , "CloudPoint server login failed." );
		} catch(Exception e) {
			LOGGER.error(who, e);
			throw new CloudPointException(9807,String.valueOf(9807), "Internal server error.");
		}
	}


	/**
	 * DELETE on the same agent/plugin/config URI that getApplicationConfigurationDetails reads.
	 * Unlike the other methods, client errors are mapped by HTTP status rather than message text:
	 * 401 gives 9801, 404 gives 9878, 403 gives 9879, and any other 4xx gives 9807. A 5xx gives
	 * 9877.
	 */
	public void unConfigureApp(String cloudpointHostname, String agentId, String applicationConfigId, String appType)
			throws CloudPointException {

		String who = ":unConfigureApp() -";
		RestPacket restResponse = null;

		int port = getConfiguredPort(cloudpointHostname);

		RestPacket restRequest = new RestPacket(cloudpointHostname, port);
		String unConfigAppURI = URI_PART_AGENTS + PATH_SEPARATOR + agentId
				+ URI_PART_PLUGINS + PATH_SEPARATOR + appType + URI_PART_CONFIGS + PATH_SEPARATOR + applicationConfigId;
		restRequest.setUri(unConfigAppURI);
		restRequest.setMethod(HttpMethod.DELETE);

		CommonHttpRetryImpl retryImpl = new CommonHttpRetryImpl(null, null, snapshotRestClient, restRequest);

		try {
			snapshotRestClient.setAuthHeaders(restRequest);
			restResponse = snapshotRestClient.executeRestRequest(restRequest, String.class, retryImpl);
			LOGGER.info(who + "unConfigureApp API response" + (String) restResponse.getResponseBody());
		} catch (HttpServerErrorException e) {
			LOGGER.error(who + "Unable to unconfigure hosted application from CloudPoint. " ,e);
			throw new CloudPointException(9877, "config.error.configurehostedapp.unconfigappFailed", "Failed to unconfigure application from CloudPoint Server.");
		} catch (HttpClientErrorException e) {
			// Checked before NOT_FOUND and FORBIDDEN. Each status gets its own code so that
			// callers can tell the cases apart.
			if (HttpStatus.UNAUTHORIZED == e.getStatusCode()) {
				//Login Failed exception
				LOGGER.error(who + "Unable to login to cloudpoint due to invalid credentials. " ,e);
				throw new CloudPointException(9801, String.valueOf(9801) , "CloudPoint server login failed." );
			} else if (HttpStatus.NOT_FOUND == e.getStatusCode()) {
				LOGGER.error(who + "Resource not found. " , e);
				throw new CloudPointException(9878, String.valueOf(9878),
						"Unconfigure application API failed due to discovery not performed after configure application API.");
			} else if (HttpStatus.FORBIDDEN == e.getStatusCode()) {
				LOGGER.error(who + "The application has active snapshot(s). Failed to unconfigure it." ,e);
				throw new CloudPointException(9879, String.valueOf(9879),
						"Failed to unconfigure the application as it has active snapshot(s).");
			} else {
				LOGGER.error(who + "Unexpected error occurred while processing the request. ", e);
				throw new CloudPointException(9807, "config.error.RequestProcessingFailed", "Internal server error.");
			}
		} catch (URISyntaxException | MalformedURLException e) {
			LOGGER.error(who + "Unexpected error occurred while processing the request. ", e);
			throw new CloudPointException(9807, "config.error.RequestProcessingFailed", "Internal server error.");
		} catch (NBException e) {
			LOGGER.error(who + "Login failed. " ,e);
			throw new CloudPointException(9801, String.valueOf(9801) , "CloudPoint server login failed." );
		} catch(Exception e) {
			LOGGER.error(who, e);
			throw new CloudPointException(9807,String.valueOf(9807), "Internal server error.");
		}
	}

	/**
	 * GET /assets/{providerGeneratedID}, read as CloudPointAssetDTO. Every failure inside the try,
	 * login and server errors included, becomes the single 9880 error, whose text says that a VM
	 * connect has already succeeded. Only a port lookup failure escapes earlier, as 9881.
	 */
	public CloudPointAssetDTO fetchAssetDetailsFromCloudpoint(String providerGeneratedID, String cloudPointHost) throws CloudPointException {
		String who = LOG_PREFIX + "fetchAssetDetailsFromCloudpoint: ";
		LOGGER.debug(who + "called.");
		int port = getConfiguredPort(cloudPointHost);
		RestPacket restRequest = new RestPacket(cloudPointHost, port);
		RestPacket restResponse = null;
		String fetchAssetDetailsURI = URI_PART_ASSETS + PATH_SEPARATOR + providerGeneratedID;
		restRequest.setUri(fetchAssetDetailsURI);
		restRequest.setMethod(HttpMethod.GET);
		
		try {
			snapshotRestClient.setAuthHeaders(restRequest);
			CommonHttpRetryImpl commonHttpRetryImpl = new CommonHttpRetryImpl(null, null, snapshotRestClient,
					restRequest);
			restResponse = snapshotRestClient.executeRestRequest(restRequest, CloudPointAssetDTO.class,
					commonHttpRetryImpl);
			// toString on the body runs inside the try, so a null body would surface as 9880
			// rather than as a raw exception.
			LOGGER.debug(who + " Received asset details : " + restResponse.getResponseBody().toString());
		} catch (Exception e) {
			LOGGER.error(who + "Virtual machine connect operation is successful "
					+ "but failed to fetch an attribute for index operation from CloudPoint. "
					+ "Wait for next Cloud asset discovery cycle or try running Cloud asset discovery manually." , e);
			throw new CloudPointException(9880,
					"config.error.connectvm.getassetdetailsfail",
					"Virtual machine connect operation is successful but failed to fetch an attribute for index operation from CloudPoint. "
							+ "Wait for next cloud asset discovery cycle or try running cloud asset discovery manually.");
		}
		// Reached only when the try completed, so restResponse is set.
		return (CloudPointAssetDTO) restResponse.getResponseBody();
	}
}
