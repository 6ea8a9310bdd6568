/*
 * Converts Nutanix AHV discovery results into asset-service payloads and posts them, and builds
 * the periodic auto-discovery events for registered clusters. createAndPostAssets takes parsed
 * discovery JSON and stores the cluster UUID from the container list in a field. It then posts
 * containers, and after them VMs, in batches through postDiscoveredAssets, createPayload and the
 * two payload builders, which wrap converted objects between a fixed named-query prefix and
 * postfix. fixNutanixPayload and fixNutanixContainerPayload read the stored cluster UUID, so they
 * depend on createAndPostAssets having set it first. Event creation reads the cluster-to-host map
 * from NutanixServerDao and the configured frequency, and registers nothing when that frequency is
 * 0.
 */
package com.cyvira.discovery.nutanix.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.accesshost.dto.AccessHostApiResponseDto;
import com.cyvira.assetservice.api.dto.asset.enums.DetectionMethod;
import com.cyvira.assetserviceclient.util.AssetServiceClientUtil;
import com.cyvira.common.exception.JwtException;
import com.cyvira.common.exception.NBException;
import com.cyvira.common.featuretoggle.DefaultFeatureToggle;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.discovery.dao.DiscoveryDao;
import com.cyvira.discovery.helper.xml.DiscoveryXmlParser;
import com.cyvira.discovery.nutanix.autodiscovery.NutanixEvent;
import com.cyvira.discovery.nutanix.dao.NutanixServerDao;
import com.cyvira.discovery.nutanix.model.NutanixWorkloadSpecificData;
import com.cyvira.discovery.nutanix.service.properties.NutanixDiscoveryProperties;
import com.cyvira.discovery.service.DiscoveryServiceHelper;
import com.cyvira.discovery.service.exception.AssetPostFailedException;
import com.cyvira.discovery.service.exception.DiscoveryFailedException;
import com.cyvira.discovery.service.exception.ImproperDiscoveryJsonException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.NotInRepositoryException;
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
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.scheduling.support.PeriodicTrigger;
import org.springframework.stereotype.Component;

/**
 * NutanixDiscoveryServiceHelper has helper methods for {@link NutanixDiscoveryService} .
 */
@Component("ahvServiceHelper")
public class NutanixDiscoveryServiceHelper extends DiscoveryServiceHelper {
    private static final ILogger LOGGER =
            LoggerFactory.getLogger(NutanixDiscoveryServiceHelper.class);

    private final NutanixDiscoveryProperties discProperties;

    private final NutanixServerDao nutanixServerDao;

    private final MessageSource messageSource;

    /**
     * Together with the postfix this forms
     * {"data":{"type":"query","attributes":{...,"parameters":{"objectList":[ ... ]}}}}. The prefix
     * opens four objects and one array, and the postfix closes the array and then the four
     * objects, so whatever is appended between them must be comma-separated JSON objects.
     */
    private static final String ASSET_SERVICE_POST_NAMED_QUERY_PREFIX = "{"
            + "\"data\":{\"type\":\"query\",\"attributes\":"
            + "{\"queryName\":\"create-or-update-assets\",\"workloads\":[\"ahv\"],"
            + "\"parameters\":{\"objectList\":[";
    private static final String ASSET_SERVICE_POST_NAMED_QUERY_POSTFIX = "]}}}}";
    /**
     * These two strings are the only values createPayload accepts for its assetType argument, and
     * they equal the "type" values the converters write into each object.
     */
    private static final String NUTANIX_ASSET_TYPE_VM="ahvAssetVM";
    private static final String NUTANIX_ASSET_TYPE_CONTAINER="ahvAssetContainer";

    /**
     * Set by createAndPostAssets from the first discovered container and appended to every
     * providerGeneratedId. The converters read whatever value was stored last, so it must be
     * assigned before any payload is built.
     */
    private String nutanixClusterUUID;

    private FeatureToggle featureToggle = new DefaultFeatureToggle();

    /**
     * Input that begins with an XML declaration goes to the base class's defaultDataParser, and
     * any other input goes through DiscoveryXmlParser.parseXmlStringToJsonObject. As an instance
     * field, it is initialized right after the super call, so it is already non-null when the
     * constructor body registers it.
     */
    protected DataParser nutanixDataParser = data-> {
        if(data.startsWith("<?xml")) return defaultDataParser.parse(data);
        return DiscoveryXmlParser.parseXmlStringToJsonObject(data);
    };

    @Autowired
    public NutanixDiscoveryServiceHelper(
            @Qualifier("nutanixDiscoveryDaoImpl") DiscoveryDao nutanixDiscoveryDao,
            IntraApiCallFactory intraApiCallFactory,
            AuthorizationSubjectManager authorizationSubjectManager,
            MessageSource messageSource,
            NutanixDiscoveryProperties discProperties,
            NutanixServerDao nutanixServerDao) {
        super(nutanixDiscoveryDao, authorizationSubjectManager, intraApiCallFactory, messageSource);
        this.discProperties = discProperties;
        this.nutanixServerDao = nutanixServerDao;
        this.messageSource = messageSource;
	// Registers nutanixDataParser with the base class, so parsing done there goes through the
	// Nutanix rule above.
	super.setDataParser(nutanixDataParser);
    }

    /**
     * Unlike the public constructor, this one hands an explicit AssetServiceClientUtil to the base
     * class and does not call setDataParser.
     */
    protected NutanixDiscoveryServiceHelper(
            @Qualifier("nutanixDiscoveryDaoImpl") DiscoveryDao nutanixDiscoveryDao,
            IntraApiCallFactory intraApiCallFactory,
            AuthorizationSubjectManager authorizationSubjectManager,
            MessageSource messageSource,
            NutanixDiscoveryProperties discProperties,
            NutanixServerDao nutanixServerDao, AssetServiceClientUtil assetServiceClientUtil) {
        super(nutanixDiscoveryDao, authorizationSubjectManager, intraApiCallFactory, messageSource,
                assetServiceClientUtil);
        this.discProperties = discProperties;
        this.nutanixServerDao = nutanixServerDao;
        this.messageSource = messageSource;
    }

    /**
     * A value of 0 disables auto-discovery through shouldNotRegisterAutodiscovery. Any other value
     * becomes the trigger period in seconds in createDefaultPeriodicEvent.
     */
    public int getDiscoveryFrequencySeconds() {
        return discProperties.getAutoDiscoveryFrequencySeconds();
    }

    /**
     * Get all nutanix clusters that are registered with CyviRa from AssetDB
     * and create events for doing auto-discovery of VMs.
     * @return List of {@link NutanixEvent}
     */
    public List<NutanixEvent> getCreateEventsToRegister() {
        String who = ":NutanixDiscoveryServiceHelper::getCreateEventsToRegister() - ";

        // Checked before any DAO call, so a disabled frequency never reaches the asset service.
        if (shouldNotRegisterAutodiscovery()) {
            LOGGER.debug(who + "Found discovery interval = 0, not registering any events.");
            return Collections.emptyList();
        }

        LOGGER.info(who + "Getting events to register.");
        try {
            // The map keys are cluster names and the values are their discovery hosts. Each
            // cluster gets its own new one-element queue holding its host, so no two events share
            // a queue.
            Map<String, String> nutanixServerMap = nutanixServerDao
                  .getAllClusters(getAssetServiceClientUtil());
            List<NutanixEvent> events = new ArrayList<>();
            for (Map.Entry<String, String> nutanixServer : nutanixServerMap.entrySet()) {
                LOGGER.info(who + "Adding event for: " + nutanixServer.getKey() +
                        "for discoveryHost: " + nutanixServer.getValue());
                LinkedList<String> discoveryHostQueue = new LinkedList<>();
                discoveryHostQueue.add(nutanixServer.getValue());
                events.add(createDefaultPeriodicEvent(nutanixServer.getKey(),
                        VmServerType.NUTANIX_ACROPOLIS_CLUSTER, discoveryHostQueue));
            }
            return events;
        } catch (Exception e) {
            LOGGER.error(who + "Could not get servers to register", e);
            return Collections.emptyList();
        }
    }

    /**
     * Determines whether we should not register auto-discovery for servers.
     *
     * @return true if the discovery frequency is 0.
     */
    public boolean shouldNotRegisterAutodiscovery() {
        return getDiscoveryFrequencySeconds() == 0;
    }

    /**
     * Creates an default periodic nutanix event, with the specified frequency and default queue of
     * discovery hosts.
     *
     * @param serverName The name of the nutanix server.
     * @param type       The {@link VmServerType} of the nutanix server.
     * @param queue      The Queue of discovery hosts.
     * @return a {@link NutanixEvent}.
     */
    public NutanixEvent createDefaultPeriodicEvent(
            String serverName,
            VmServerType type,
            Queue<String> queue) {
        // For example, a frequency of 3600 gives a PeriodicTrigger that fires every 3600 seconds.
        // This method does not check for 0 itself; only getCreateEventsToRegister skips that case.
        int freq = getDiscoveryFrequencySeconds();
        NutanixEvent event =
                new NutanixEvent(serverName, type, new PeriodicTrigger(freq, TimeUnit.SECONDS),
                        queue);
        LOGGER.info("NutanixDiscoveryServiceHelper::createDefaultPeriodicEvent() - Created Event: "
                + event + " with Frequency(s): " + freq);

        return event;
    }

    /**
     * Gets the ordered list of access hosts from the default discovery host policy.
     *
     * @return A list of discovery hosts , ordered in default order, of the default policy.
     */
    public List<String> getOrderedListOfAccessHost() {
        // The DAO result is copied and mapped to host names with a sequential stream, so the
        // returned names keep the default-policy order the DAO returned.
        LinkedList<AccessHostApiResponseDto> ret =
                new LinkedList<>(nutanixServerDao.getAllHostsInDefaultOrder(DiscoveryWorkload.ahv));
        LOGGER.info("NutanixDiscoveryServiceHelper:getOrderedListOfAccessHost() - Access Hosts"
                + ret);
        return ret.stream()
                .map(AccessHostApiResponseDto::getHostName)
                .collect(Collectors.toList());
    }

    public void performDiscovery(String nutanixServerName, String discoveryHost, VmServerType vmType)
            throws DiscoveryFailedException, IOException, AssetPostFailedException,
            NBDaoException, JwtException {
        // Passes the configured post batch size as the base class's batch-size argument; the other
        // three arguments go through unchanged.
        super.performDiscovery(nutanixServerName, discoveryHost, vmType, discProperties.getPostAssetBatchSize());
    }

    public String createWorkloadSpecificData(String discoveryHost,
            int discoveryFrequencySeconds) {

        String who = ":NutanixDiscoveryServiceHelper::createWorkloadSpecificData() - ";
        // On a JsonProcessingException the method falls back to
        // NutanixWorkloadSpecificData.toJsonString, so it always returns a string and never throws
        // the serialization error.
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            String workloadSpecificData =
                    objectMapper.writeValueAsString(
                            new NutanixWorkloadSpecificData(discoveryHost,
                                    discoveryFrequencySeconds));
            LOGGER.info(who + "Nutanix workload specific data: " + workloadSpecificData);
            return workloadSpecificData;
        } catch (JsonProcessingException e) {
            LOGGER.error(who + "Failed to create workload specific data in Json format. "
                    + "Returning string representation.", e);

            return new NutanixWorkloadSpecificData(discoveryHost,
                    discoveryFrequencySeconds).toJsonString();
        }
    }

    public String getClusterByName(String server) throws NBException, NotInRepositoryException {
        return nutanixServerDao.getClusterByName(this.getAssetServiceClientUtil(), server);
    }

    @Override
    public int postAssetData(String payload)
            throws AssetPostFailedException {

        int result;

        // Returns whatever postDataToAssetServiceClient returns; a failed post reaches the caller
        // as AssetPostFailedException.
        result = postDataToAssetServiceClient(payload);
        return result;
    }

    /**
     * Creates the JSON payload to be sent, based on the asset type.
     *
     * @param serverType         The {@link VmServerType} of the vm server.
     * @param discoveryJsonArray The discovered JSON asset objects.
     * @param itr                The number of assets that have already been processed for postAssetData.
     * @param batchSize          The size of the asset batch.
     * @param assetType          The asset type, VM or container.
     * @return The payload to be sent.
     * @throws AssetPostFailedException if the asset type is invalid.
     * @see #createAssetJsonPayload(VmServerType, JsonNode, int, int)
     */
    protected  String createPayload(VmServerType serverType, JsonNode discoveryJsonArray, int itr, int batchSize, String assetType)
            throws AssetPostFailedException {
        String who = ":NutanixDiscoveryServiceHelper::createPayload() - ";

        // The asset type picks the converter: the VM builder runs fixNutanixPayload on each object
        // and the container builder runs fixNutanixContainerPayload.
        if (NUTANIX_ASSET_TYPE_VM.equals(assetType)) {
            return createAssetJsonPayload(serverType, discoveryJsonArray, itr, batchSize);
        }
        else if (NUTANIX_ASSET_TYPE_CONTAINER.equals(assetType)) {
            return createContainerJsonPayload(discoveryJsonArray, itr, batchSize);
        }
        else
        {
            // Any other type string is rejected with the same localized post-failed message that
            // other post failures use.
            LOGGER.error(who + "Asset type is Invalid.");
            throw new AssetPostFailedException(messageSource.getMessage(
            "discovery.error.vmserver.asset.post.failed", null, LocaleContextHolder.getLocale()));
        }
    }

    /**
     * Creates the JSON payload to be sent.
     *
     * @param serverType
     * @param discoveryJsonArray
     * @param start
     * @param batchSize
     * @return The JSON payload to be sent.
     * @see DiscoveryServiceHelper#createAssetJsonPayload(VmServerType, JsonNode, int, int)
     */
    @Override
    protected String createAssetJsonPayload(VmServerType serverType, JsonNode discoveryJsonArray,
                                            int start,
                                            int batchSize) {

        String who = ":NutanixDiscoveryServiceHelper::createAssetJsonPayload() - ";
        StringBuilder assetJsonPayload = new StringBuilder();
        assetJsonPayload.append(ASSET_SERVICE_POST_NAMED_QUERY_PREFIX);
        if (discoveryJsonArray.isArray()) {
            // The batch is capped by the assets left after start. With 25 assets, start 20 and
            // batchSize 10, min(25 - 20, 10) = 5, so indices 20 to 24 are converted.
            int numberOfAssetsInBatch = Math.min(discoveryJsonArray.size() - start, batchSize);
            LOGGER.info(who + "Creating JSON body with " + numberOfAssetsInBatch + " assets. Starting index " + start);
            for (int itr = start; itr < start + numberOfAssetsInBatch; itr++) {
                String assetJson = fixNutanixPayload(discoveryJsonArray.get(itr));
                assetJsonPayload.append(assetJson);
                // A comma goes after every element except the last of the batch, which keeps the
                // objectList valid JSON between the prefix and postfix.
                if (itr < start + numberOfAssetsInBatch - 1) {
                    assetJsonPayload.append(",\n");
                }
            }
        } else if (discoveryJsonArray.isObject()) {
            LOGGER.info(who + "Posting asset JSON with single asset...");
            String assetJson = fixNutanixPayload(discoveryJsonArray);
            assetJsonPayload.append(assetJson);
        }
        assetJsonPayload.append(ASSET_SERVICE_POST_NAMED_QUERY_POSTFIX);
        return assetJsonPayload.toString();
    }

    protected String createContainerJsonPayload( JsonNode discoveryJsonArray, int start,
      int batchSize) {


        String who = ":NutanixDiscoveryServiceHelper::createContainerJsonPayload() - ";
        StringBuilder assetJsonPayload = new StringBuilder();
        assetJsonPayload.append(ASSET_SERVICE_POST_NAMED_QUERY_PREFIX);
        if (discoveryJsonArray.isArray()) {
            // Same batching and comma rules as createAssetJsonPayload; only the per-object
            // converter differs.
            int numberOfAssetsInBatch = Math.min(discoveryJsonArray.size() - start, batchSize);
            LOGGER.info(who + "Creating JSON body with " + numberOfAssetsInBatch + " assets. Starting index " + start);
            for (int itr = start; itr < start + numberOfAssetsInBatch; itr++) {
                String assetJson = fixNutanixContainerPayload(discoveryJsonArray.get(itr));
                assetJsonPayload.append(assetJson);
                if (itr < start + numberOfAssetsInBatch - 1) {
                    assetJsonPayload.append(",\n");
                }
            }
        } else if (discoveryJsonArray.isObject()) {
            LOGGER.info(who + "Posting asset JSON with single asset...");
            String assetJson = fixNutanixContainerPayload(discoveryJsonArray);
            assetJsonPayload.append(assetJson);
        }
        assetJsonPayload.append(ASSET_SERVICE_POST_NAMED_QUERY_POSTFIX);
        return assetJsonPayload.toString();
    }



    private boolean postDiscoveredAssets(VmServerType serverType,JsonNode discoveryJsonArray,int batchSize,String assetType)
    {
        String who = ":NutanixDiscoveryServiceHelper::postDiscoveredAssets - ";
        boolean postAssetsSuccess = true;
        int jsonArraySize = discoveryJsonArray.size();
        LOGGER.info(who + "Total " + jsonArraySize + " assets have been discovered. " +
          "Posting them to asset Service.");
        LOGGER.debug(who + "Posting asset JSON...");
        // Walks the array in steps of batchSize. For 25 assets and batchSize 10, itr is 0, 10 and
        // 20, giving batches of 10, 10 and 5. A failed batch is logged and marks the result false,
        // but the later batches are still posted.
        for (int itr = 0; itr < jsonArraySize; itr += batchSize) {
            try {
                String jsonPayload = createPayload(serverType, discoveryJsonArray, itr, batchSize, assetType);
                postAssetData(jsonPayload);
            } catch (AssetPostFailedException e) {
                LOGGER.error(who + e);
                postAssetsSuccess = false;
            }
        }
        return postAssetsSuccess;
    }
    /**
     * Given discovery JSON, create asset JSON and post it to asset service.
     *
     * @param discoveryJsonObj discovered JSON asset objects.
     * @param serverType       The {@link com.cyvira.nbenums.domain.enums.VmServerType}
     *                         of the vm
     *                         server.
     * @param batchSize        The size of a single asset batch.
     * @throws ImproperDiscoveryJsonException If parsing discovery json fails.
     * @throws AssetPostFailedException       if any of the asset batches was not successfully
     *                                        posted to asset.
     */
    @Override
    public void createAndPostAssets(JsonNode discoveryJsonObj, VmServerType serverType,
                                    int batchSize)
            throws ImproperDiscoveryJsonException, AssetPostFailedException {

        String who = ":NutanixDiscoveryServiceHelper::createAndPostAssets() - ";
        boolean postAssetsSuccessStatus = true;
        try {
            // The converted node is expected to hold ContainerList.container and AssetList.asset.
            // Each of these may be an array of entries or a single object, and both forms are
            // handled below.
            JsonNode discoveryJsonArray = DiscoveryXmlParser.jsonObjectToArray(discoveryJsonObj);

           //Get the Container Details - fix it and post it.
            JsonNode containerDiscoveryJsonArray = discoveryJsonArray.get("ContainerList").get("container");
            // The cluster UUID is taken from the first container, or from the only one, and stored
            // before any payload is built, because both converters append it to every
            // providerGeneratedId.
            nutanixClusterUUID = (containerDiscoveryJsonArray.isArray()
                    ? containerDiscoveryJsonArray.get(0) : containerDiscoveryJsonArray)
                    .get("clusterUUID").textValue();

            if (containerDiscoveryJsonArray.isArray()) {
               postAssetsSuccessStatus = postDiscoveredAssets(serverType,
                 containerDiscoveryJsonArray, batchSize, NUTANIX_ASSET_TYPE_CONTAINER);
            } else if (containerDiscoveryJsonArray.isObject()) {
                LOGGER.info(who + "Posting asset JSON with single Container...");
                // The 0, 0 arguments are ignored on the single-object path. An
                // AssetPostFailedException from this one post goes straight to the catch below,
                // not into postAssetsSuccessStatus.
                String containerJsonPayload = createContainerJsonPayload(containerDiscoveryJsonArray, 0, 0);
                postAssetData(containerJsonPayload);
            }
            // A failed container batch stops the method here, so no VMs are posted after a
            // container failure.
            if (!postAssetsSuccessStatus) {
                LOGGER.error(who + "Posting of one or more Container failed.");
                throw new AssetPostFailedException(messageSource.getMessage(
                  "discovery.error.vmserver.asset.post.failed", null, LocaleContextHolder.getLocale()));
            }

            //Get the VM Details - fix it and post it.
            JsonNode vmDiscoveryJsonArray = discoveryJsonArray.get("AssetList").get("asset");
            // The VM batch result overwrites the flag and is checked only after the try block, so
            // every VM batch is attempted before the failure is reported.
            if (vmDiscoveryJsonArray.isArray()) {
                postAssetsSuccessStatus = postDiscoveredAssets(serverType,
                  vmDiscoveryJsonArray, batchSize, NUTANIX_ASSET_TYPE_VM);
            } else if (vmDiscoveryJsonArray.isObject()) {
                LOGGER.info(who + "Posting asset JSON with single VM...");
                String assetJsonPayload = createAssetJsonPayload(serverType,vmDiscoveryJsonArray, 0, 0);
                postAssetData(assetJsonPayload);
            }
           
        }
        catch (ImproperDiscoveryJsonException e) {
            LOGGER.error(who + "Parsing discovery json failed. " + e);
            throw e;
        } catch (AssetPostFailedException e) {
            LOGGER.error(who + e);
            throw e;
        } catch (Exception e) {
            LOGGER.error(who + e);
            throw e;
        }
        if (!postAssetsSuccessStatus) {
            LOGGER.error(who + "Posting of one or more assets failed.");
            throw new AssetPostFailedException(messageSource.getMessage(
                    "discovery.error.vmserver.asset.post.failed", null,
                    LocaleContextHolder.getLocale()));
        }
    }

    private String fixNutanixPayload(JsonNode discoveryJson) {
        String assetJson = null;
        ObjectMapper mapper= new ObjectMapper();
        JsonNode rootNode = mapper.createObjectNode() ;

        // JsonNode.at returns a missing node for an absent path, and its asText is "", so any
        // absent source field becomes an empty string in the output.
        String vmUUID= discoveryJson.at("/vmUUID").asText();
        // With vmUUID "v1" and cluster UUID "c1", this gives providerGeneratedId
        // "Nutanix-AHV_v1_c1", and the correlationId becomes "corr-Nutanix-AHV_v1_c1".
        String providerGeneratedId ="Nutanix-AHV_"+vmUUID+"_"+ nutanixClusterUUID;

        ((ObjectNode)rootNode).put("correlationId", "corr-" +providerGeneratedId);
        ((ObjectNode)rootNode).put("type", "ahvAssetVM");

        // Holds the flat VM fields, copied as text under the same names. allowLiveMigrate is the
        // exception: it is written as "1" when asBoolean is true and "0" otherwise.
        JsonNode assetNode = mapper.createObjectNode();

        ((ObjectNode)assetNode).put("cluster", discoveryJson.at("/cluster").asText());
        ((ObjectNode)assetNode).put("assetType", discoveryJson.at("/assetType").asText());
        ((ObjectNode)assetNode).put("vmUUID", vmUUID);
        ((ObjectNode)assetNode).put("diskCount", discoveryJson.at("/diskCount").asText());
        ((ObjectNode)assetNode).put("memory", discoveryJson.at("/memory").asText());
        ((ObjectNode)assetNode).put("os", discoveryJson.at("/os").asText());
        ((ObjectNode)assetNode).put("powerState", discoveryJson.at("/powerState").asText());
        ((ObjectNode)assetNode).put("hostUUID", discoveryJson.at("/hostUUID").asText());
        ((ObjectNode)assetNode).put("ahvClusterVersion", discoveryJson.at("/ahvClusterVersion").asText());
        ((ObjectNode)assetNode).put("numVcpus", discoveryJson.at("/numVcpus").asText());
        ((ObjectNode)assetNode).put("numCoresPerVcpu", discoveryJson.at("/numCoresPerVcpu").asText());
        ((ObjectNode)assetNode).put("allowLiveMigrate", discoveryJson.at("/allowLiveMigrate").asBoolean()? "1":"0" );
        ((ObjectNode)assetNode).put("haPriority", discoveryJson.at("/haPriority").asText());
        ((ObjectNode)assetNode).put("timeZone", discoveryJson.at("/timeZone").asText());
        ((ObjectNode)assetNode).put("vmSize", discoveryJson.at("/vmSize").asText());
        ((ObjectNode)assetNode).put("description", discoveryJson.at("/description").asText());

        // Holds the identity fields; masters is copied as the same node, and detection is added
        // below.
        JsonNode commonAssetAttributes = mapper.createObjectNode();
        ((ObjectNode)commonAssetAttributes).put("displayName", discoveryJson.at("/displayName").asText());
        ((ObjectNode)commonAssetAttributes).put("providerGeneratedId", providerGeneratedId);
        ((ObjectNode)commonAssetAttributes).put("workloadType", discoveryJson.at("/workloadType").asText());

        JsonNode masters = discoveryJson.at("/masters");
        ((ObjectNode)commonAssetAttributes).set("masters", masters);

        JsonNode discoveryHosts = discoveryJson.at("/discoveryHosts");

        ((ObjectNode)commonAssetAttributes).putObject("detection");
        // putObject creates an empty detection object, which is fetched back here to add the host
        // list and the detection method.
        JsonNode detectionNode = commonAssetAttributes.get("detection");
        ArrayNode arrayNode = mapper.createArrayNode();
        // Each element of discoveryHosts is wrapped as {"host": element}. If the path is absent,
        // the missing node has no elements and the array stays empty.
        for (final JsonNode host : discoveryHosts) {
            JsonNode hostNode = mapper.createObjectNode();
            ((ObjectNode)hostNode).put("host",host);
            arrayNode.add(hostNode);
        }

        ((ObjectNode)detectionNode).put("discoveryHosts", arrayNode);
        ((ObjectNode)detectionNode).put("detectionMethod", DetectionMethod.DISCOVERY.getName());

        ((ObjectNode)assetNode).set("commonAssetAttributes", commonAssetAttributes);
        // networks may be an array or one object, and both forms get the same filter and field
        // mapping.
        JsonNode networks = discoveryJson.at("/networks");
        ArrayNode networkArrayNode = mapper.createArrayNode();
        if (networks.isArray()) {

            for (JsonNode network : networks) {
                // An entry is dropped only when both networkUUID and macAddress are empty; either
                // one alone keeps it. The output renames vmHostName to hostName and turns
                // isConnected into "1" or "0".
                if (network.at("/networkUUID").asText().isEmpty() && network.at("/macAddress").asText().isEmpty()) {
                 //Skip adding these to discovered assets list.
                 continue;
                }
                JsonNode networkInfo = mapper.createObjectNode();
                ((ObjectNode) networkInfo).put("networkUUID", network.at("/networkUUID").asText());
                ((ObjectNode) networkInfo).put("macAddress", network.at("/macAddress").asText());
                ((ObjectNode) networkInfo).put("ipAddress", network.at("/ipAddress").asText());
                ((ObjectNode) networkInfo).put("hostName", network.at("/vmHostName").asText());
                ((ObjectNode) networkInfo).put("isConnected", network.at("/isConnected").asBoolean() ? "1" : "0");
                networkArrayNode.add(networkInfo);
            }
        }
        else {
            // Same rule for a single network object. An absent networks node gives "" for both
            // fields, so nothing is added and networks becomes an empty array.
            if(!networks.at("/networkUUID").asText().isEmpty() || !networks.at("/macAddress").asText().isEmpty())
            {
                JsonNode networkInfo = mapper.createObjectNode();
                ((ObjectNode) networkInfo).put("networkUUID", networks.at("/networkUUID").asText());
                ((ObjectNode) networkInfo).put("macAddress", networks.at("/macAddress").asText());
                ((ObjectNode) networkInfo).put("ipAddress", networks.at("/ipAddress").asText());
                ((ObjectNode) networkInfo).put("hostName", networks.at("/vmHostName").asText());
                ((ObjectNode) networkInfo).put("isConnected", networks.at("/isConnected").asBoolean() ? "1" : "0");
                networkArrayNode.add(networkInfo);
            }
        }
        ((ObjectNode)assetNode).put("networks", networkArrayNode);

        // The source key is lowercase "diskinfo" while the output key is "diskInfo". Only entries
        // with a non-empty containerUUID are kept, and only that field is copied.
        JsonNode diskInfo =  discoveryJson.at("/diskinfo");
        ArrayNode diskInfoArrayNode = mapper.createArrayNode();
        if(diskInfo.isArray()){
            for (JsonNode itr : diskInfo) {
               if(!itr.at("/containerUUID").asText().isEmpty()) {
                   JsonNode diskInfoAttr = mapper.createObjectNode();
                   ((ObjectNode) diskInfoAttr).put("containerUUID", itr.at("/containerUUID").asText());
                   diskInfoArrayNode.add(diskInfoAttr);
               }

           }
        } else {
           if(!diskInfo.at("/containerUUID").asText().isEmpty()) {
               JsonNode diskInfoAttr = mapper.createObjectNode();
               ((ObjectNode) diskInfoAttr).put("containerUUID", diskInfo.at("/containerUUID").asText());
               diskInfoArrayNode.add(diskInfoAttr);
           }
        }
        ((ObjectNode)assetNode).put("diskInfo", diskInfoArrayNode);

        ((ObjectNode)rootNode).set("asset", assetNode);

        // The result is one object with correlationId, type and the nested asset;
        // createAssetJsonPayload places it inside objectList.
        assetJson = rootNode.toString();
        return assetJson;
    }

    /**
     * This method parses the Nutanix container JSON data and converts it into the JSON format
     * accepted by AssetService.
     *
     * @param discoveryJson The Nutanix container JSON data
     * @return The container in AssetService desired JSON format.
     */
    private String fixNutanixContainerPayload(JsonNode discoveryJson) {
        String assetJson = null;
        ObjectMapper mapper= new ObjectMapper();
        JsonNode rootNode = mapper.createObjectNode() ;

        // Same id scheme as for VMs: containerUUID "k1" with cluster UUID "c1" gives
        // "Nutanix-AHV_k1_c1".
        String containerUUID= discoveryJson.at("/containerUUID").asText();
        String providerGeneratedId ="Nutanix-AHV_"+containerUUID+"_"+ nutanixClusterUUID;

        ((ObjectNode)rootNode).put("correlationId", "corr-" +providerGeneratedId);
        ((ObjectNode)rootNode).put("type", "ahvAssetContainer");

        // assetType is always the literal "container", whatever the source says.
        JsonNode assetNode = mapper.createObjectNode();

        ((ObjectNode)assetNode).put("assetType", "container");

        JsonNode commonAssetAttributes = mapper.createObjectNode();
        ((ObjectNode)commonAssetAttributes).put("providerGeneratedId", providerGeneratedId);

        ((ObjectNode)commonAssetAttributes).putObject("detection");
        // Unlike the VM converter, detection here carries lastDiscoveredTime and no
        // discoveryHosts.
        JsonNode detectionNode = commonAssetAttributes.get("detection");

        ((ObjectNode)detectionNode).put("lastDiscoveredTime", discoveryJson.at("/lastDiscoveredTime").asText());
        ((ObjectNode)detectionNode).put("detectionMethod", DetectionMethod.DISCOVERY.getName());

        ((ObjectNode)assetNode).set("commonAssetAttributes", commonAssetAttributes);

        ((ObjectNode)assetNode).put("clusterName", discoveryJson.at("/clusterName").asText());
        ((ObjectNode)assetNode).put("clusterUUID", discoveryJson.at("/clusterUUID").asText());
        ((ObjectNode)assetNode).put("containerName", discoveryJson.at("/containerName").asText());
        ((ObjectNode)assetNode).put("containerUUID", discoveryJson.at("/containerUUID").asText());
        ((ObjectNode)assetNode).put("maxCapacity", discoveryJson.at("/maxcapacity").asText());
        ((ObjectNode)assetNode).put("advertisedCapacity", discoveryJson.at("/advertisedcapacity").asText());
        ((ObjectNode)assetNode).put("userFreeBytes", discoveryJson.at("/userfreebytes").asText());
        ((ObjectNode)rootNode).set("assetContainer", assetNode);

        // The converted fields sit under "assetContainer" rather than "asset". The lowercase
        // source keys maxcapacity, advertisedcapacity and userfreebytes are written out in camel
        // case.
        assetJson = rootNode.toString();
        return assetJson;
    }
}
