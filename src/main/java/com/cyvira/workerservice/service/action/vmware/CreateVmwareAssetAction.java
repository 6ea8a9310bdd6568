/*
 * Turns the metadata of a VMware payload into an asset document and creates or updates it in the
 * asset service under type vmwareAsset, when feature toggle 1 is on. getAssetPayload reshapes the
 * metadata, getServerTypeString maps the numeric server type, and verifyResponse checks the
 * returned pages against a correlation id made per call. Missing metadata, an unparsable server
 * type or a FAILED operation each raise ServiceException.
 */
package com.cyvira.workerservice.service.action.vmware;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.github.jasminb.jsonapi.Link;
import com.cyvira.accesscontrolclient.exception.ExecuteAsException;
import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.assetservice.api.dto.asset.enums.DetectionMethod;
import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemResponse;
import com.cyvira.assetserviceclient.util.AssetServiceClientUtil;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.VmServerType;
import com.cyvira.workerservice.exception.ServiceException;
import com.cyvira.workerservice.service.action.BaseAction;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Component;

@Component
public class CreateVmwareAssetAction extends BaseAction {

    private static final ILogger LOGGER = LoggerFactory.getLogger(CreateVmwareAssetAction.class);

    @Autowired
    private FeatureToggle featureToggle;

    private AssetServiceClientUtil assetServiceClientUtil;

    public CreateVmwareAssetAction() {
        assetServiceClientUtil = AssetServiceClientUtil.Builder.newInstance()
                .executor(AccessControlFacade.getInstance()::executeAsWebService)
                .build();
    }

    /**
     * Uses the given client instead of building one through the access control facade.
     */
    protected CreateVmwareAssetAction(AssetServiceClientUtil assetServiceClientUtil) {
        this.assetServiceClientUtil = assetServiceClientUtil;
    }

    @Override
    protected String getTransitionEvent() {
        LOGGER.debug("Sending transition event finish");
        return "finish";
    }

    @Override
    protected void process(Long workflowId, String payload, Map<Object, Object> params) throws ExecuteAsException, ExecutionException, InterruptedException, InvalidInputException, JsonProcessingException, NotInRepositoryException, TimeoutException {

        if (featureToggle.isFeatureEnabled(1)) {

            LOGGER.info("Executing create VMware asset action for workflowId " + workflowId);

            JsonNode rootNode = new ObjectMapper().readTree(payload);
            // The same id is sent with the request and then used to find this asset's work item in
            // the response.
            String correlationId = UUID.randomUUID().toString();

            JsonNode assetNode = getAssetPayload(rootNode);

            // This property gives the asset the type vmwareAsset.
            Map<String, ? extends JsonNode> vmwareTypeProperty = Collections.singletonMap("type", new TextNode("vmwareAsset"));

            Page<OperationResponse> createAssetResponse = assetServiceClientUtil.createOrUpdateSingleAsset("vmware", assetNode, correlationId, vmwareTypeProperty);
            verifyResponse(createAssetResponse, correlationId);
        } else {
            LOGGER.info("Skipping asset creation for workflowId " + workflowId);
        }
    }

    private JsonNode getAssetPayload(JsonNode rootNode) {
        ObjectMapper mapper = new ObjectMapper();

        JsonNode metadataNode = rootNode.get("metadata");
        // All three nodes are required, and a missing one throws before any request is sent.
        if(Objects.isNull(metadataNode) || Objects.isNull(metadataNode.get("commonAttributes")) || Objects.isNull(metadataNode.get("workloadSpecificAttributes"))) {
            throw new ServiceException("Metadata is missing in payload");
        }

        // Both attribute nodes are deep copies, so the remove and set calls below never change the
        // parsed payload.
        ObjectNode commonAttributesNode = ((ObjectNode) metadataNode.get("commonAttributes")).deepCopy();
        ObjectNode detectionNode = mapper.createObjectNode();
        detectionNode.put("detectionMethod", DetectionMethod.IMPORT.name());
        // lastDiscoveredTime is moved from the common attributes into a new detection object next
        // to detectionMethod IMPORT. So a common attribute set holding lastDiscoveredTime and name
        // ends up holding name and detection.
        detectionNode.set("lastDiscoveredTime", commonAttributesNode.remove("lastDiscoveredTime"));
        commonAttributesNode.set("detection", detectionNode);

        ObjectNode assetNode = ((ObjectNode) metadataNode.get("workloadSpecificAttributes")).deepCopy();
        // The numeric vmServerType is removed and put back as its type string. assetType is fixed
        // to vm, and the reshaped common attributes are nested as commonAssetAttributes.
        JsonNode serverTypeNode = assetNode.remove("vmServerType");
        assetNode.put("vmServerType", getServerTypeString(serverTypeNode));
        assetNode.put("assetType", "vm");
        assetNode.set("commonAssetAttributes", commonAttributesNode);

        return assetNode;

    }

    private String getServerTypeString(JsonNode serverTypeNode) {
        VmServerType serverTypeEnum;
        try {
            // Every failure here becomes a ServiceException: a missing node causing a
            // NullPointerException, non-numeric text, or a valueFor error.
            serverTypeEnum = VmServerType.valueFor(Integer.parseInt(serverTypeNode.asText()));
        } catch (Exception e) {
            LOGGER.error("Failed to parse vmserver type");
            throw new ServiceException("Failed to parse vmserver type");
        }
        return serverTypeEnum.getVmTypeString();
    }

    private void verifyResponse(Page<OperationResponse> page, String correlationId) {
        // Only an operation status of FAILED throws, and the exception leaves forEach and process.
        // Other operation statuses, and work item statuses other than SUCCESS and PARTIAL_SUCCESS,
        // are only passed over.
        page.forEach(response -> {
                    if ("SUCCESS".equals(response.getStatus().getStatus())) {
                        // A SUCCESS operation with no work item for this correlation id is passed
                        // over silently.
                        if (response.getWorkItemResponse(correlationId).isPresent()) {
                            WorkItemResponse workItemResponse = response.getWorkItemResponse(correlationId).get();
                            String workItemStatus = workItemResponse.getStatusDetails().getStatus().getStatus();
                            if ("SUCCESS".equals(workItemStatus)) {
                                Map<String, Link> links = workItemResponse.getLinks();
                                if (links != null) {
                                    Link assetLink = links.get("self");
                                    LOGGER.debug("Created or updated VMware asset " + assetLink.getHref() + " successfully");
                                }
                            } else if ("PARTIAL_SUCCESS".equals(workItemStatus)) {
                                LOGGER.debug("VMware asset create or update request returned partial success response - correlationId:" + workItemResponse.getCorrelationId() +
                                        ", status message: " + workItemResponse.getStatusDetails().getMessage());
                            }
                        }

                    } else if ("FAILED".equals(response.getStatus().getStatus())) {
                        LOGGER.error("Failed to create or update asset");
                        throw new ServiceException("Failed to create or update asset");
                    }
                }
        );
    }
}
