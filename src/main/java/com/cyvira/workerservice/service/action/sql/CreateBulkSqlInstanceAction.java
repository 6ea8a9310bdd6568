/*
 * Registers MSSQL instance assets in bulk with the asset service for one client and records the
 * ids it assigns. process requires bulkAssetData and clientName in params and turns each element
 * of the bulkAssetData array into one INSTANCE item of a create-or-update-assets named query. It
 * polls until the query leaves IN_PROGRESS, then writes each returned self link into the matching
 * element as instanceId, matched by correlationId. The enriched array replaces bulkAssetData,
 * where the database action later reads instanceId, before createDatabase is returned.
 */
package com.cyvira.workerservice.service.action.sql;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.github.jasminb.jsonapi.Link;
import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.assetservice.api.dto.asset.enums.DetectionMethod;
import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetserviceclient.dto.NamedQueryRequestDto;
import com.cyvira.assetserviceclient.service.DefaultNamedQueryService;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.workerservice.exception.ServiceException;
import com.cyvira.workerservice.service.action.BaseAction;
import com.cyvira.workerservice.util.SqlConstants;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

import org.springframework.data.domain.Page;
import org.springframework.stereotype.Component;

@Component
public class CreateBulkSqlInstanceAction extends BaseAction {
    private static final ILogger LOGGER = LoggerFactory.getLogger(CreateBulkSqlInstanceAction.class);

    @Override
    protected String getTransitionEvent() {
        LOGGER.debug("Sending transition event createDatabase");
        return "createDatabase";
    }

    @Override
    protected void process(Long workflowId, String payload, Map<Object, Object> params) throws Exception {
        LOGGER.info("Executing create instance action for workflowId " + workflowId);
        // Both keys are checked up front because each is dereferenced with toString below.
        if (Objects.isNull(params.get("bulkAssetData")) || Objects.isNull(params.get("clientName"))) {
            LOGGER.error("Instance or Client Name is empty");
            throw new ServiceException("Instance or Client Name is empty");
        }

        // Each element must be an object with INSTANCE and correlationId text fields.
        JsonNode compAssetInfo = new ObjectMapper().readValue(params.get("bulkAssetData").toString(),
                JsonNode.class);

        final DefaultNamedQueryService assetServiceClient = DefaultNamedQueryService.getInstance();
        NamedQueryRequestDto dto = getQueryRequestDto(compAssetInfo, params.get("clientName").toString());
        Callable<String> createQueryRequestCallable = () -> assetServiceClient
                .createQueryRequest(dto);
        String queryId = AccessControlFacade.getInstance().executeAsWebService(createQueryRequestCallable);

        // Requests page 0 with up to 100 responses, and this callable is rerun on every poll.
        Callable<Page<OperationResponse>> queryResultCallable = () -> assetServiceClient.getQueryResultPage(queryId,
                100, 0);
        Page<OperationResponse> page = AccessControlFacade.getInstance().executeAsWebService(queryResultCallable);

        boolean requestCompleted = hasRequestCompleted(page);
        // Waits SqlConstants.ASSET_POLL_INTERVAL between refetches and repeats until the first
        // response reports any status other than IN_PROGRESS.
        while (!requestCompleted) {
            Thread.sleep(SqlConstants.ASSET_POLL_INTERVAL);
            page = AccessControlFacade.getInstance().executeAsWebService(queryResultCallable);
            requestCompleted = hasRequestCompleted(page);
        }

        page.forEach(response -> {
            if (response.getStatus().getStatus().equals("SUCCESS")) {
                for (JsonNode curNode : compAssetInfo) {
                    // An element with no work item for its correlationId is left without
                    // instanceId.
                    if (response.getWorkItemResponse(curNode.get("correlationId").asText()).isPresent()) {
                        Map<String, Link> links = response.getWorkItemResponse(curNode.get("correlationId").asText()).get()
                                .getLinks();
                        // The stored value is the string form of the self link; the database and
                        // recovery point actions keep only the text after its last slash.
                        Link instanceLink = links.get("self");
                        ((ObjectNode) curNode).put("instanceId", instanceLink.toString());
                        LOGGER.debug("Created or updated instance " + instanceLink.getHref() + " successfully");
                    }
                }
            } else if ("FAILED".equals(response.getStatus().getStatus())) {
                // The unchecked ServiceException escapes the forEach lambda, so a FAILED response
                // ends process before bulkAssetData is written back. Any other status is skipped.
                try {
                    throw new ServiceException("Failed to create or update instance");
                } catch (Exception e) {
                    LOGGER.error("Failed to create or update instance", e);
                    throw new ServiceException("Failed to create or update instance", e);
                }
            }
        });
        // Passes the new instanceId fields on to later steps through params.
        params.put("bulkAssetData", compAssetInfo.toString());
    }

    private boolean hasRequestCompleted(Page<OperationResponse> page) {
        boolean completed = false;
        // An empty page makes get(0) throw IndexOutOfBoundsException.
        OperationResponse response = page.getContent().get(0);
        if (!"IN_PROGRESS".equals(response.getStatus().getStatus())) {
            completed = true;
        }
        return completed;
    }

    private NamedQueryRequestDto getQueryRequestDto(JsonNode object, String clientName) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                // objectList holds the item array, and the named query targets the mssql asset
                // type.
                put("objectList", getCreateInstancePayload(object, clientName));
            }
        };
        NamedQueryRequestDto dto = new NamedQueryRequestDto("create-or-update-assets",
                Arrays.asList("mssql"), params, null, null, null);
        return dto;
    }

    /**
     * Input that is not an array yields an empty array without logging, so the request then
     * carries no items. Each item carries the correlationId that its response is matched on, and
     * its asset carries clientName.
     */
    private JsonNode getCreateInstancePayload(JsonNode compAssetData, String clientName) {
        ObjectMapper mapper = new ObjectMapper();
        ArrayNode arrayNode = mapper.createArrayNode();
        if (compAssetData.isArray()) {
            for (JsonNode objNode : compAssetData) {
                ObjectNode detectionNode = mapper.createObjectNode();
                detectionNode.put("detectionMethod", DetectionMethod.DISCOVERY.name());

                ObjectNode commonAttributesNode = mapper.createObjectNode();
                commonAttributesNode.put("displayName", objNode.get("INSTANCE").asText());
                commonAttributesNode.set("detection", detectionNode);

                ObjectNode assetNode = mapper.createObjectNode();
                assetNode.put("assetType", "INSTANCE");
                assetNode.put("clientName", clientName);
                assetNode.set("commonAssetAttributes", commonAttributesNode);

                ObjectNode dataNode = mapper.createObjectNode();
                dataNode.put("correlationId", objNode.get("correlationId").asText());
                dataNode.set("asset", assetNode);

                arrayNode.add(dataNode);
            }
        }
        return arrayNode;
    }

}
