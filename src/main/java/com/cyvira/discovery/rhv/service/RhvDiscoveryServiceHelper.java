package com.cyvira.discovery.rhv.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.accesshost.dto.AccessHostApiResponseDto;
import com.cyvira.accesshost.dto.VmServerApiResponseDto;
import com.cyvira.assetservice.api.dto.asset.enums.DetectionMethod;
import com.cyvira.assetserviceclient.util.AssetServiceClientUtil;
import com.cyvira.common.exception.JwtException;
import com.cyvira.common.exception.NBException;
import com.cyvira.common.featuretoggle.DefaultFeatureToggle;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.discovery.dao.DiscoveryDao;
import com.cyvira.discovery.rhv.RhvDiscoveryConstants;
import com.cyvira.discovery.rhv.autodiscovery.RhvEvent;
import com.cyvira.discovery.rhv.dao.RhvServerDao;
import com.cyvira.discovery.rhv.model.RhvWorkloadSpecificData;
import com.cyvira.discovery.rhv.service.properties.RhvDiscoveryProperties;
import com.cyvira.discovery.service.DiscoveryServiceHelper;
import com.cyvira.discovery.service.exception.AssetPostFailedException;
import com.cyvira.discovery.service.exception.DiscoveryFailedException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.DiscoveryWorkload;
import com.cyvira.nbenums.domain.enums.VmServerType;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.MessageSource;
import org.springframework.scheduling.support.PeriodicTrigger;
import org.springframework.stereotype.Component;

@Component("rhvServiceHelper")
public class RhvDiscoveryServiceHelper extends DiscoveryServiceHelper {

	// Logger
	private static final ILogger LOGGER = LoggerFactory.getLogger(RhvDiscoveryServiceHelper.class);

	// The JSON payload format which Asset Service uses to create the assets.
	private static final String ASSET_SERVICE_POST_NAMED_QUERY_PREFIX = "{\"data\":{\"type\":\"query\",\"attributes\":{\"queryName\":\"create-assets\",\"workloads\":[\"rhv\"],\"parameters\":{\"objectList\":[";
	private static final String ASSET_SERVICE_POST_NAMED_QUERY_POSTFIX = "]}}}}";

	private final RhvDiscoveryProperties discProperties;
	private final RhvServerDao rhvServerDao;

	// Selects between posting assets to Asset Service and to the legacy asset DB.
	private FeatureToggle featureToggle = new DefaultFeatureToggle();

	@Autowired
	public RhvDiscoveryServiceHelper(@Qualifier("rhvDiscoveryDaoImpl") final DiscoveryDao rhvDiscoveryDao,
									 final IntraApiCallFactory intraApiCallFactory,
									 final AuthorizationSubjectManager authorizationSubjectManager,
									 final MessageSource messageSource,
									 final RhvDiscoveryProperties discProperties,
									 final RhvServerDao rhvServerDao) {
		super(rhvDiscoveryDao, authorizationSubjectManager, intraApiCallFactory, messageSource);
		this.discProperties = discProperties;
		this.rhvServerDao = rhvServerDao;
	}

	/**
	 * This constructor lets a caller supply the AssetServiceClientUtil directly; it is not used
	 * for Spring injection.
	 */
	protected RhvDiscoveryServiceHelper(@Qualifier("rhvDiscoveryDaoImpl") final DiscoveryDao rhvDiscoveryDao,
										final IntraApiCallFactory intraApiCallFactory,
										final AuthorizationSubjectManager authorizationSubjectManager,
										final MessageSource messageSource,
										final RhvDiscoveryProperties discProperties,
										final RhvServerDao rhvServerDao,
										final AssetServiceClientUtil assetServiceClientUtil) {
		super(rhvDiscoveryDao, authorizationSubjectManager, intraApiCallFactory, messageSource, assetServiceClientUtil);
		this.discProperties = discProperties;
		this.rhvServerDao = rhvServerDao;
	}

	/**
	 * Returns the profile frequency (in seconds) for RHV auto-discovery
	 *
	 * @return discovery frequency in seconds
	 */
	public int getDiscoveryFrequencySeconds() {
		return discProperties.getAutoDiscoveryFrequencySeconds();
	}

	/**
	 * Get the events that have to be registered with dispatcher and scheduler.
	 * DefaultPeriodicEvent is the only event we create.
	 */
	public List<RhvEvent> getCreateEventsToRegister() {
		String who = ":RhvDiscoveryServiceHelper::getCreateEventsToRegister() - ";
		// A frequency of 0 turns auto-discovery off entirely, so no server gets an event.
		if (shouldNotRegisterAutodiscovery()) {
			LOGGER.debug(who + "Found discovery interval = 0, not registering any events.");
			return Collections.emptyList();
		}

		LOGGER.info(who + "Getting events to register.");
		try {
			Set<VmServerApiResponseDto> rhvServerSet = rhvServerDao.getAllVmServersUsingApiCall();
			List<RhvEvent> events = new ArrayList<>();
			// Only servers whose VM type is in the supported RHV set get an event; other server
			// types returned by the call are skipped.
			rhvServerSet.stream().filter(rhvServer -> RhvDiscoveryConstants.RHV_SUPPORTED_VMSERVERTYPE_SET.contains(rhvServer.getVmType())).
					forEach(
							rhvServer -> {
								LOGGER.info(who + "Adding event for: " +
										rhvServer.getServerName());
								events.add(createDefaultPeriodicEvent(rhvServer.getServerName(), rhvServer.getVmType()));
							});
			return events;
		} catch (NBException e) {
			LOGGER.error(who + "Could not get RHV servers to register", e);
			return Collections.emptyList();
		}
	}

	/**
	 * Skip auto-discovery registration when the configured discovery frequency is 0.
	 *
	 * @return
	 */
	public boolean shouldNotRegisterAutodiscovery() {
		return (getDiscoveryFrequencySeconds() == 0);
	}

	/**
	 * @param serverName
	 * @return DefaultPeriodicEvent which will run at the configured discovery frequency
	 */
	public RhvEvent createDefaultPeriodicEvent(final String serverName, final VmServerType type) {
		int freq = getDiscoveryFrequencySeconds();
		// The trigger period equals the configured seconds, for example 3600 fires once an hour; 0
		// is filtered out earlier by shouldNotRegisterAutodiscovery.
		RhvEvent event = new RhvEvent(serverName, type, new PeriodicTrigger(freq, TimeUnit.SECONDS));
		LOGGER.info("RhvDiscoveryServiceHelper::createDefaultPeriodicEvent() - Created Event: " + event + " with Frequency(s): " + freq);
		return event;
	}

	/**
	 * @return
	 */
	public List<String> getOrderedListOfAccessHost() {
		// The default ordering from the DAO is kept, so callers can try access hosts in that
		// order.
		LinkedList<AccessHostApiResponseDto> ret = new LinkedList<>(rhvServerDao.getAllHostsInDefaultOrder(DiscoveryWorkload.rhv));
		LOGGER.info("RhvDiscoveryServiceHelper:getOrderedListOfAccessHost() - Access Hosts" + ret);
		return ret.stream().map(AccessHostApiResponseDto::getHostName).collect(Collectors.toList());
	}

	/**
	 * Discovers the assets of the given RHV server using the given discovery host,
	 * posting them in batches of the configured size.
	 *
	 * @param rhvServerName
	 */
	public void performDiscovery(final String rhvServerName, final String discoveryHost, final VmServerType vmType)
			throws DiscoveryFailedException, IOException, AssetPostFailedException, NBDaoException, JwtException {
		super.performDiscovery(rhvServerName, discoveryHost, vmType,discProperties.getPostAssetBatchSize());
	}

	/**
	 * Use Asset Service or old legacy method of posting the discovered asset.
	 * Feature toggle does the job.
	 *
	 * @param payload
	 * @return
	 * @throws AssetPostFailedException
	 */
	@Override
	public int postAssetData(final String payload) throws AssetPostFailedException {
		int result;
		// The same toggle id must be checked here and in createAssetJsonPayload so the payload
		// format matches the endpoint it is posted to.
		if (featureToggle.isFeatureEnabled(1)) {
			result = postDataToAssetService(payload);
		} else {
			result = postDataToAssetDB(payload);
		}
		return result;
	}

	/**
	 *
	 * @param discoveryJsonArray
	 * @param start
	 * @param batchSize
	 * @return
	 */
	@Override
	protected String createAssetJsonPayload(final VmServerType serverType, final JsonNode discoveryJsonArray, final int start, final int batchSize) {
		final String who = "RhvDiscoveryServiceHelper:createAssetJsonPayload() - ";
		// With the toggle off, the legacy payload format from the parent class is used instead.
		if (!featureToggle.isFeatureEnabled(1)) {
			return super.createAssetJsonPayload(serverType, discoveryJsonArray, start, batchSize);
		}

		final StringBuilder createAssetPayload = new StringBuilder();
		final String prefix = ASSET_SERVICE_POST_NAMED_QUERY_PREFIX;
		final String postfix = ASSET_SERVICE_POST_NAMED_QUERY_POSTFIX;

		createAssetPayload.append(prefix);
		// Traverse through this discoveryJsonArray to create the payload.
		if (discoveryJsonArray.isArray()) {
			// The last batch may be short: with 25 assets, start 20 and batchSize 10, only 5 are
			// taken.
			final int numberOfAssetsInBatch = Math.min(discoveryJsonArray.size() - start, batchSize);
			LOGGER.debug(who + "Creating payload with [" + numberOfAssetsInBatch + "] assets, Start index: [" + start + "]");

			for (int itr = start; itr < start + numberOfAssetsInBatch; itr++) {
				// fixRhvPayload returns null when extendedAttributes is not an object, and that
				// null is appended as the text "null".
				final String assetJson = fixRhvPayload(discoveryJsonArray.get(itr));
				createAssetPayload.append(assetJson);
				// For multiple asset representation, put a comma at the end.
				if (itr < (start + numberOfAssetsInBatch) - 1) {
					createAssetPayload.append(",\n");
				}
			}
		}
		// Support for single Asset - payload creation.
		else if (discoveryJsonArray.isObject()) {
			LOGGER.debug(who + "Posting asset JSON with single asset.");
			final String assetJson = fixRhvPayload(discoveryJsonArray);
			createAssetPayload.append(assetJson);
		}
		// If the input is neither an array nor an object, the result is the prefix and postfix
		// around an empty list.
		createAssetPayload.append(postfix);
		return createAssetPayload.toString();
	}

	/**
	 * <pre>
	 * Converts one discovered asset into the Asset Service 'create-assets' object,
	 * with a 'correlationId' built from the providerGeneratedId and the type 'rhvAssetVM'.
	 * Returns null when the asset has no extendedAttributes object.
	 * </pre>
	 *
	 * @param discoveryJson
	 * @return
	 */
	private String fixRhvPayload(final JsonNode discoveryJson) {
		String assetJson = null;

		// at() returns a missing node rather than null for absent paths, so these reads never
		// throw on absent fields.
		final JsonNode extendedAttributes = discoveryJson.at("/attributes/extendedAttributes");
		final JsonNode masters = discoveryJson.at("/attributes/masters");
		final JsonNode lastDiscoveredTime = discoveryJson.at("/attributes/lastDiscoveredTime");
		final JsonNode discoveryHosts = discoveryJson.at("/attributes/discoveryHosts");
		// A missing providerGeneratedId gives an empty string, so the correlationId becomes just
		// "corr-".
		final String providerGeneratedId = discoveryJson.at("/attributes/providerGeneratedId").asText();
		// Now we simply put correlationId, type and the asset object.
		if (extendedAttributes.isObject()) {
			// Create a root JSON object i.e. ObjectNode
			final ObjectMapper mapper = new ObjectMapper();
			JsonNode rootNode = mapper.createObjectNode();
			((ObjectNode) rootNode).put("correlationId", "corr-" + providerGeneratedId);
			((ObjectNode) rootNode).put("type", "rhvAssetVM");

			// Creating an 'asset' and setting it to the root node with its attributes, and its child inner objects.
			((ObjectNode) rootNode).set("asset", extendedAttributes);
			JsonNode assetNode = rootNode.get("asset");

			// put commonAssetAttributes
			((ObjectNode) assetNode).put("assetType", "vm");
			((ObjectNode) assetNode).putObject("commonAssetAttributes");
			JsonNode commonAssetAttributesNode = assetNode.get("commonAssetAttributes");

			// 'popularFields ' - workloadType, displayName
			JsonNode workloadTypeNode = discoveryJson.at("/attributes/workloadType");
			((ObjectNode) commonAssetAttributesNode).put("workloadType", workloadTypeNode.asText());
			JsonNode displayNameNode = discoveryJson.at("/attributes/displayName");
			((ObjectNode) commonAssetAttributesNode).put("displayName", displayNameNode.asText());
			((ObjectNode) commonAssetAttributesNode).set("masters", masters);

			// 'commonAssetAttributes.providerGeneratedId
			JsonNode providerGeneratedIdNode = discoveryJson.at("/attributes/providerGeneratedId");
			((ObjectNode) commonAssetAttributesNode).put("providerGeneratedId", providerGeneratedIdNode.asText());

			// Add 'Detection' attributes
			((ObjectNode) commonAssetAttributesNode).putObject("detection");
			JsonNode detectionNode = commonAssetAttributesNode.get("detection");

			// Populate 'discoveryHosts: [ {'host':'x', 'createdBy':'x', ...}, {'host':'y', ...} ]
			ArrayNode arrayNode = mapper.createArrayNode();
			// When discoveryHosts is missing, iteration yields nothing and the discoveryHosts
			// array stays empty.
			for (JsonNode host : discoveryHosts) {
				JsonNode hostNode = mapper.createObjectNode();
				((ObjectNode) hostNode).put("host", host);
				((ObjectNode) hostNode).put("createdBy", DetectionMethod.DISCOVERY.getName());
				((ObjectNode) hostNode).put("lastDiscoveredTime", lastDiscoveredTime);
				arrayNode.add(hostNode);
			}
			((ObjectNode) detectionNode).put("discoveryHosts", arrayNode);

			((ObjectNode) detectionNode).put("detectionMethod", DetectionMethod.DISCOVERY.getName());
			// Populate 'lastDiscoveredTime'
			((ObjectNode) detectionNode).put("lastDiscoveredTime", lastDiscoveredTime);

			// Rename below keys within the 'asset' JSON node to the names Asset Service expects.
			((ObjectNode) assetNode).set("tags", assetNode.at("/tag"));
			((ObjectNode) assetNode).remove("tag");

			((ObjectNode) assetNode).set("networks", assetNode.at("/network"));
			((ObjectNode) assetNode).remove("network");

			((ObjectNode) assetNode).set("storageDomains", assetNode.at("/storageDomain"));
			((ObjectNode) assetNode).remove("storageDomain");

			((ObjectNode) assetNode).put("vmUuid", assetNode.at("/uuid").asText());
			((ObjectNode) assetNode).remove("uuid");

			((ObjectNode) assetNode).put("dataCenter", assetNode.at("/datacenter").asText());
			((ObjectNode) assetNode).remove("datacenter");

			((ObjectNode) assetNode).put("isHighAvailability", assetNode.at("/highAvailability").asBoolean());
			((ObjectNode) assetNode).remove("highAvailability");

			((ObjectNode) assetNode).put("os", assetNode.at("/operatingSystem").asText());
			((ObjectNode) assetNode).remove("operatingSystem");

			((ObjectNode) assetNode).remove("displayName");
			((ObjectNode) assetNode).put("description" , assetNode.path("vmDescription").asText(null));
			((ObjectNode) assetNode).remove("vmDescription");

			assetJson = rootNode.toString();
		}
		return assetJson;
	}

	/**
	 * This method is used to create the Json representation (single line string) of RhvWorkloadSpecificData object.
	 * ObjectMapper writeValueAsString() method is used to create JSON as a single line string.
	 *
	 * @param discoveryHost
	 * @param discoveryFrequencySeconds
	 * @return
	 */
	public String createWorkloadSpecificData(final String discoveryHost, final int discoveryFrequencySeconds) {
		String who = ":RhvDiscoveryServiceHelper::createWorkloadSpecificData() - ";

		// create ObjectMapper instance
		ObjectMapper objectMapper = new ObjectMapper();
		// convert the object to json string and return it
		try {
			// The frequency given here also sets isDiscoveryDisabled, so passing 0 marks discovery
			// as disabled in the stored JSON.
			final String workloadSpecificData = objectMapper.writeValueAsString(new RhvWorkloadSpecificData(discoveryHost,
					discoveryFrequencySeconds));
			LOGGER.info(who + "Rhv workload specific data: " + workloadSpecificData);
			return workloadSpecificData;

		} catch (JsonProcessingException e) {
			// Handle the exception
			LOGGER.error(who + "Failed to create workload specific data in Json format. " + "Returning string representation.", e);
			// if something goes wrong during json conversion then lets get the string representation of the RhvWorkloadSpecificData object
			return new RhvWorkloadSpecificData(discoveryHost, discoveryFrequencySeconds).toJsonString();
		}
	}

	/**
	 * Method to get the VM server by server name using an API call.
	 *
	 * @param hostname
	 * @return
	 * @throws NBException
	 */
	public Optional<VmServerApiResponseDto> getVmServerApiResponseDto(final String hostname) throws NBException {
		return rhvServerDao.getHostUsingAPICall(hostname);
	}
}
