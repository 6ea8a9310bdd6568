package com.cyvira.discovery.vmware.service;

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
import com.cyvira.discovery.helper.xml.DiscoveryXmlParser;
import com.cyvira.discovery.service.DiscoveryServiceHelper;
import com.cyvira.discovery.service.exception.AssetPostFailedException;
import com.cyvira.discovery.service.exception.DiscoveryFailedException;
import com.cyvira.discovery.vmware.VMwareDiscoveryConstants;
import com.cyvira.discovery.vmware.autodiscovery.VMwareEvent;
import com.cyvira.discovery.vmware.dao.VMwareServerDao;
import com.cyvira.discovery.vmware.model.VMwareWorkloadSpecificData;
import com.cyvira.discovery.vmware.service.properties.VMwareDiscoveryProperties;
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

/**
 * Contains util methods for DiscoveryService Implementation
 */
@Component("vmwareServiceHelper")
public class VMwareDiscoveryServiceHelper extends DiscoveryServiceHelper {
    private static final ILogger LOGGER = LoggerFactory.getLogger(VMwareDiscoveryServiceHelper.class);
    private final VMwareServerDao vmwareServerDao;
    private final VMwareDiscoveryProperties discProperties;
    /**
     * Feature 1 decides both the payload shape in createAssetJsonPayload and the target in
     * postAssetData, so the two always agree for a given toggle state.
     */
    private FeatureToggle featureToggle = new DefaultFeatureToggle();


    @Autowired
    public VMwareDiscoveryServiceHelper(VMwareServerDao vmwareServerDao, // NOSONAR
            @Qualifier("vmwareDiscoveryDaoImpl") DiscoveryDao vmwareDiscoveryDao,
            IntraApiCallFactory intraApiCallFactory, AuthorizationSubjectManager authorizationSubjectManager,
            MessageSource messageSource, VMwareDiscoveryProperties discProperties) {
        super(vmwareDiscoveryDao, authorizationSubjectManager, intraApiCallFactory, messageSource);
        this.vmwareServerDao = vmwareServerDao;
        this.discProperties = discProperties;
        // The parser is handed to the base class here so XML output from discovery goes through
        // vmDataParser; the protected constructor skips this call and keeps the base class parser.
        super.setDataParser(vmDataParser);
    }

    protected VMwareDiscoveryServiceHelper(VMwareServerDao vmwareServerDao,
            @Qualifier("vmwareDiscoveryDaoImpl") DiscoveryDao vmwareDiscoveryDao,
            IntraApiCallFactory intraApiCallFactory, AuthorizationSubjectManager authorizationSubjectManager,
            MessageSource messageSource, VMwareDiscoveryProperties discProperties, // NOSONAR
            AssetServiceClientUtil assetServiceClientUtil) {
        super(vmwareDiscoveryDao, authorizationSubjectManager, intraApiCallFactory, messageSource,
                assetServiceClientUtil);
        this.vmwareServerDao = vmwareServerDao;
        this.discProperties = discProperties;
    }

    public int getDiscoveryFrequencySeconds() {
        return discProperties.getAutoDiscoveryFrequencySeconds();
    }

    /**
     * @return list of events ready to be registered
     */
    public List<VMwareEvent> getCreateEventsToRegister() {
        String who = ":VMwareDiscoveryServiceHelper::getCreateEventsToRegister() - ";
        // A frequency of 0 turns off periodic registration entirely, and an empty list is returned
        // rather than events with a zero period.
        if (shouldNotRegisterAutodiscovery()) {
            LOGGER.debug(who + "Found discovery interval = 0, not registering any events.");
            return Collections.emptyList();
        }
        LOGGER.info(who + "Getting events to register.");
        try {
            final Set<VmServerApiResponseDto> vmwareServerSet = vmwareServerDao.getAllVmServersUsingApiCall();
            List<VMwareEvent> events = new ArrayList<>();
            // Servers whose type is outside the supported set get no event, matching the check the
            // service applies before discovery on demand.
            vmwareServerSet.stream().filter(
                    vmwareServer -> VMwareDiscoveryConstants.VMWARE_SUPPORTED_VMSERVERTYPE_SET.contains(vmwareServer.getVmType()))
                    .forEach(vmwareServer -> {
                        LOGGER.info(who + "Adding event for: " + vmwareServer.getServerName());
                        events.add(createDefaultPeriodicEvent(vmwareServer.getServerName(), vmwareServer.getVmType()));
                    });

            return events;
        } catch (NBException e) {
            LOGGER.error(who + "Could not get vmware servers to register", e);
            return Collections.emptyList();
        }
    }

    /**
     * Checks the precondition for not registering autodiscovery for all the VMware Server.
     *
     * @return True if frequency is 0
     */
    public boolean shouldNotRegisterAutodiscovery() {
        return getDiscoveryFrequencySeconds() == 0;
    }

    /**
     * Creates a VMwareEvent with Next trigger policy
     * given time from now(frequency) in seconds
     *
     * @return VMwareEvent object
     */
    public VMwareEvent createDefaultPeriodicEvent(String serverName,
            VmServerType type) {
        // The frequency is read on each call, so events created later pick up a changed property
        // while existing events keep their trigger.
        final int freq = getDiscoveryFrequencySeconds();
        final VMwareEvent event =
                new VMwareEvent(serverName, type, new PeriodicTrigger(freq, TimeUnit.SECONDS));
        LOGGER.info("VMwareDiscoveryServiceHelper:createDefaultPeriodicEvent() - Created Event: " + event +
                " with Frequency(s): " + freq);
        return event;
    }

    /**
     * Get list of access hosts in default order
     *
     * @return List of String. Preserves the order of the access hosts.
     * Only the Host Name is included in the return value.
     */
    public List<String> getOrderedListOfAccessHost() {
        final List<AccessHostApiResponseDto> accessHostApiResponseDtoList =
                vmwareServerDao.getAllHostsInDefaultOrder(DiscoveryWorkload.vmware);

        // The copy keeps the DAO order; the host names are returned in that same order.
        final LinkedList<AccessHostApiResponseDto> ret = new LinkedList<>(accessHostApiResponseDtoList);
        LOGGER.info("VMwareDiscoveryServiceHelper:getOrderedListOfAccessHost() - Access Hosts" +
                ret);
        return ret.stream().map(AccessHostApiResponseDto::getHostName).collect(Collectors.toList());
    }

    /**
     * Top Level Discovery method
     *
     * @param vmwareServerName Name of VMware Server to be discovered
     * @param discoveryHost    Host to be used for Discovery
     * @param vmType           VM Type
     * @throws DiscoveryFailedException Discovery Failed
     * @throws IOException              IO Exception
     * @throws NBDaoException           CyviRa DB Exception
     * @throws AssetPostFailedException Exception while POST assets
     */
    public void performDiscovery(String vmwareServerName, String discoveryHost, VmServerType vmType)
            throws DiscoveryFailedException, IOException, AssetPostFailedException, NBDaoException, JwtException {
        super.performDiscovery(vmwareServerName, discoveryHost, vmType, discProperties.getPostAssetBatchSize());
    }

    /**
     * Converts the data(variable) required to be stored as part of workload specific data in DB
     *
     * @param discoveryHost            Discovery host
     * @param discoveryFrequencySeconds Discovery Frequency
     */
    public String createVMwareWorkloadSpecificData(String discoveryHost, int discoveryFrequencySeconds) {
        String who = ":VMwareDiscoveryServiceHelper::createVMwareWorkloadSpecificData() - ";
        // On a serialization failure the object's own toJsonString output is returned instead, so
        // the caller always gets a string.
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            final String workloadSpecificData = objectMapper.writeValueAsString(
                    new VMwareWorkloadSpecificData(discoveryHost, discoveryFrequencySeconds));
            LOGGER.info(who + "VMware workload specific data: " + workloadSpecificData);
            return workloadSpecificData;
        } catch (JsonProcessingException e) {
            LOGGER.error(who + "Failed to create workload specific data in Json format. " +
                    "Returning string representation.", e);
            return new VMwareWorkloadSpecificData(discoveryHost, discoveryFrequencySeconds).toJsonString();
        }
    }

    /**
     * gets vm server corresponding vmServer Name
     *
     * @param serverName
     * @return VMServerApiResponse
     * @throws com.cyvira.common.exception.NBException
     */
    public Optional<VmServerApiResponseDto> getVmServerApiResponseDto(String serverName) throws NBException {
        return vmwareServerDao.getHostUsingAPICall(serverName);
    }

    /**
     * method to check feature toggle and decide execute respective post operation
     * @param payload
     */
    @Override
    public int postAssetData(String payload) throws AssetPostFailedException {
        int result;
        // Feature 1 on sends the payload to the asset service client; off writes it to the asset
        // database.
        if (featureToggle.isFeatureEnabled(1)) {
            result = postDataToAssetServiceClient(payload);
        } else {
            result = postDataToAssetDB(payload);
        }
        return result;
    }

    /**
     * Form the batched Json payload from asset documents
     * @param serverType to set in asset
     * @param discoveryJsonArray asset list payload to form a batch
     * @param start start of index of the batch
     * @param batchSize batch size for payload
     */
    @Override
    protected String createAssetJsonPayload(VmServerType serverType,
            JsonNode discoveryJsonArray, int start, int batchSize) {
        String who = ":DiscoveryServiceHelper::createVMwareAssetJsonPayload() - ";
        // With feature 1 off, the base class format is used, and the batching below is skipped.
        if (!featureToggle.isFeatureEnabled(1)) {
            return super.createAssetJsonPayload(serverType, discoveryJsonArray, start, batchSize);
        }
        StringBuilder assetJsonPayload = new StringBuilder();
        String prefix = "{\"data\":{\"type\":\"query\",\"attributes\"" +
                ":{\"queryName\":\"create-or-update-assets\",\"workloads\":[\"vmware\"]," +
                "\"parameters\":{\"objectList\":[";
        String postfix = "]}}}}";
        if (discoveryJsonArray.isArray()) {
            assetJsonPayload.append(prefix);
            //Deciding number of assets to send in this batch
            int numberOfAssetsInBatch = Math.min((discoveryJsonArray.size() - start), batchSize);
            LOGGER.info(who + "Creating JSON body with " + numberOfAssetsInBatch + " assets. Starting index " + start);
            for (int itr = start; itr < (start + numberOfAssetsInBatch); itr++) {
                // The index is passed as the correlation number, so correlation ids stay distinct
                // within one discovery array.
                String assetJson = fixVmwarePayload(discoveryJsonArray.get(itr), serverType.getVmTypeString(), itr);
                assetJsonPayload.append(assetJson);
                // A separator goes after every element except the last one in the batch, which
                // keeps the objectList a valid JSON array.
                if ( itr < (start + numberOfAssetsInBatch) - 1) {
                    assetJsonPayload.append(",\n");
                }
            }
            assetJsonPayload.append(postfix);
        }
        else if (discoveryJsonArray.isObject()) {
            LOGGER.info(who + "Posting asset JSON with single asset...");
            String assetJson = fixVmwarePayload(discoveryJsonArray, serverType.getVmTypeString(), 1);
            assetJsonPayload.append(prefix);
            assetJsonPayload.append(assetJson);
            assetJsonPayload.append(postfix);
        }
        return assetJsonPayload.toString();
    }

    /**
     * Converts an asset document into the asset service payload format
     * @param discoveryJson asset document to form payload
     * @param serverType vm server type to set inside asset
     * @param correlationNo counter
     */
    private String fixVmwarePayload(JsonNode discoveryJson, String serverType, int correlationNo) {
        // This stays null when extendedAttributes is missing or not an object, and then "null" is
        // appended into the batch payload.
        String assetJson = null;
        // at() returns a missing node rather than null for absent paths, so these lookups do not
        // throw when the document lacks a field.
        JsonNode extendedAttributes = discoveryJson.at("/attributes/extendedAttributes");
        JsonNode masters = discoveryJson.at("/attributes/masters");
        JsonNode discoveryHosts = discoveryJson.at("/attributes/discoveryHosts");
        String providerGeneratedId = discoveryJson.at("/attributes/providerGeneratedId").asText();
        if (extendedAttributes.isObject()) {
            ObjectMapper mapper = new ObjectMapper();

            JsonNode rootNode = mapper.createObjectNode();
            //Setting correlation id
            ((ObjectNode)rootNode).put("correlationId",
                    "corr-" + correlationNo + "-" + providerGeneratedId);
            //Setting type in asset
            ((ObjectNode)rootNode).put("type", "vmwareAsset");
            // Using extended attributes as the asset
            ((ObjectNode)rootNode).set("asset", extendedAttributes);
            JsonNode assetNode = rootNode.get("asset");
            //Setting assetType in asset
            ((ObjectNode)assetNode).put("assetType", "vm");
            //Setting vmServertype in asset
            ((ObjectNode)assetNode).put("vmServerType", serverType);
            // Create common asset attributes
            ((ObjectNode)assetNode).putObject("commonAssetAttributes");
            JsonNode commonAssetAttributesNode = assetNode.get("commonAssetAttributes");
            // Setting workloadType in commonAssetAttributes
            JsonNode workloadTypeNode = discoveryJson.at("/attributes/workloadType");
            ((ObjectNode)commonAssetAttributesNode).put("workloadType", workloadTypeNode.asText());
            // Setting displayName in commonAssetAttributes
            JsonNode displayNameNode = discoveryJson.at("/attributes/displayName");
            ((ObjectNode)commonAssetAttributesNode).put("displayName", displayNameNode.asText());
            // Setting ProviderGeneratedId in commonAssetAttributes
            JsonNode providerGeneratedIdNode = discoveryJson.at("/attributes/providerGeneratedId");
            ((ObjectNode)commonAssetAttributesNode).put("providerGeneratedId", providerGeneratedIdNode.asText());
            // Setting nicIpAddresses as String
            ((ObjectNode)assetNode).put("nicIpAddresses", assetNode.at("/nicIpaddresses").asText());
            // Removing extra data
            ((ObjectNode)assetNode).remove("nicIpaddresses");
            ((ObjectNode)assetNode).remove("displayName");
            // Adding MasterServers in commonAssetAttributes
            ((ObjectNode)commonAssetAttributesNode).set("masters", masters);
            // Creating detection node in commonAssetAttributes
            ((ObjectNode)commonAssetAttributesNode).putObject("detection");
            JsonNode detectionNode = commonAssetAttributesNode.get("detection");
            // Array node : to store discovery hosts
            ArrayNode arrayNode = mapper.createArrayNode();
            // Adding hosts inside discoveryHosts array node
            for (JsonNode host : discoveryHosts) {
                JsonNode hostNode = mapper.createObjectNode();
                ((ObjectNode)hostNode).set("host", host);
                ((ObjectNode)hostNode).put("createdBy", DetectionMethod.DISCOVERY.getName());
                arrayNode.add(hostNode);
            }
            //Setting discoveryHosts in detectionNode
            ((ObjectNode)detectionNode).set("discoveryHosts", arrayNode);
            //Setting detectionMethod in detectionNode
            ((ObjectNode)detectionNode).put("detectionMethod", DetectionMethod.DISCOVERY.getName());
            //Setting the created node into JSON String format
            assetJson = rootNode.toString();
        }
        return assetJson;
    }
    
    /**
     * Uses the default parser for data starting with an XML declaration,
     * otherwise converts the XML string into a JSON object.
     */
    protected DataParser vmDataParser = (xmlData) -> {
        // Input starting with an XML declaration goes to the default parser, and everything else
        // goes to DiscoveryXmlParser.
        if (xmlData.startsWith("<?xml")) {
            return defaultDataParser.parse(xmlData);
        }
        else {
            return DiscoveryXmlParser.parseXmlStringToJsonObject(xmlData);
        }
    };
}
