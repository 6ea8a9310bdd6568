/*
 * Registers MSSQL database assets in bulk with the asset service and records the ids it assigns.
 * process reads the bulkAssetData array of instances from params and turns every entry of each
 * instance's DATABASES array into one item of a create-or-update-assets named query. It polls that
 * query until it leaves IN_PROGRESS, then writes each returned self link into the matching
 * database node as databaseId, matched by correlationId. The enriched array replaces bulkAssetData
 * in params, where the recovery point action reads it, and createRecoveryPoint is returned.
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

import java.time.Instant;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

import org.springframework.data.domain.Page;
import org.springframework.stereotype.Component;

@Component
public class CreateBulkSqlDatabaseAction extends BaseAction {

    private static final ILogger LOGGER = LoggerFactory.getLogger(CreateBulkSqlDatabaseAction.class);

    @Override
    protected String getTransitionEvent() {
        LOGGER.debug("Sending transition event createRecoveryPoint");
        return "createRecoveryPoint";
    }

    @Override
    protected void process(Long workflowId, String payload, Map<Object, Object> params) throws Exception {
        LOGGER.info("Executing create databases action for workflowId " + workflowId);

        // bulkAssetData must be present, or toString throws NullPointerException. It is expected
        // to be an array of instance objects, each with instanceId and a DATABASES array of
        // objects holding DBNAME and correlationId.
        JsonNode compAssetInfo = new ObjectMapper().readValue(params.get("bulkAssetData").toString(),
                JsonNode.class);

        DefaultNamedQueryService assetServiceClient = DefaultNamedQueryService.getInstance();
        NamedQueryRequestDto dto = getQueryRequestDto(params, compAssetInfo);
        // Both calls run inside AccessControlFacade.executeAsWebService; the first submits the
        // request and yields the query id used to fetch results.
        Callable<String> createQueryRequestCallable = () -> assetServiceClient
                .createQueryRequest(dto);
        String queryId = AccessControlFacade.getInstance().executeAsWebService(createQueryRequestCallable);

        // Fetches page 0 with up to 100 responses, and the same callable is rerun on every poll.
        Callable<Page<OperationResponse>> queryResultCallable = () -> assetServiceClient
                .getQueryResultPage(queryId, 100, 0);
        Page<OperationResponse> page = AccessControlFacade.getInstance().executeAsWebService(queryResultCallable);

        boolean requestCompleted = hasRequestCompleted(page);
        // Repeats until the first response reports any status other than IN_PROGRESS, waiting
        // SqlConstants.ASSET_POLL_INTERVAL before each refetch.
        while (!requestCompleted) {
            Thread.sleep(SqlConstants.ASSET_POLL_INTERVAL);
            page = AccessControlFacade.getInstance().executeAsWebService(queryResultCallable);
            requestCompleted = hasRequestCompleted(page);
        }

        page.forEach(response -> {
            // Statuses other than SUCCESS and FAILED are skipped, which leaves the nodes
            // unchanged.
            if (response.getStatus().getStatus().equals("SUCCESS")) {
                for (JsonNode curInstanceNode : compAssetInfo) {
                    final ArrayNode databasesArray = (ArrayNode) curInstanceNode.get("DATABASES");
                    for (JsonNode dbNode : databasesArray) {
                        // The correlationId sent in the request is the key for the matching work
                        // item, so a database with no work item gets no databaseId.
                        if (response.getWorkItemResponse(dbNode.get("correlationId").asText()).isPresent()) {
                            Map<String, Link> links = response.getWorkItemResponse(dbNode.get("correlationId").asText())
                                    .get().getLinks();
                            // The string form of the self link is stored, and the recovery point
                            // action keeps only the text after its last slash.
                            Link databaseLink = links.get("self");
                            ((ObjectNode) dbNode).put("databaseId", databaseLink.toString());
                            LOGGER.debug("Created or updated database " + databaseLink.getHref() + " successfully");
                        }
                    }
                }
            } else if (response.getStatus().getStatus().equals("FAILED")) {
                // The ServiceException leaves the forEach lambda, which compiles only because the
                // exception is unchecked. A FAILED response therefore ends process before
                // bulkAssetData is written back.
                try {
                    throw new ServiceException("Failed to create or update database");
                } catch (Exception e) {
                    LOGGER.error("Failed to create or update database", e);
                    throw new ServiceException("Failed to create or update database", e);
                }
            }
        });
        // Writing the mutated tree back is what hands the new databaseId fields on; without it
        // they exist only in this local tree.
        params.put("bulkAssetData", compAssetInfo.toString());
        page.get().close();
    }

    private NamedQueryRequestDto getQueryRequestDto(Map<Object, Object> params, JsonNode object) {
            // The item array goes under objectList, and the named query targets the mssql asset
            // type with no other arguments.
            HashMap<String, Object> tmpParams = new HashMap<String, Object>() {{
                put("objectList", getCreateDBPayload(params, object));
            }};

        NamedQueryRequestDto dto = new NamedQueryRequestDto("create-or-update-assets",
                Arrays.asList("mssql"), tmpParams, null, null, null);
        return dto;
    }

    /**
     * Builds one create-or-update item per database, in instance order and then database order.
     * Input that is not an array is only logged and yields an empty array, so the request then
     * carries no items.
     */
    private JsonNode getCreateDBPayload(Map<Object, Object> params, JsonNode compAssetData) {
        ObjectMapper mapper = new ObjectMapper();
        ArrayNode arrayNode = mapper.createArrayNode();
        if (compAssetData.isArray()) {
            for (JsonNode objNode : compAssetData) {
                LOGGER.debug("Adding Databases for instanceId: " + objNode.get("instanceId").asText());
                ArrayNode databasesArray = (ArrayNode) objNode.get("DATABASES");
                for (JsonNode dbNode : databasesArray) {
                    ObjectNode commonAttributesNode = mapper.createObjectNode();
                    ObjectNode detectionNode = mapper.createObjectNode();
                    detectionNode.put("detectionMethod", DetectionMethod.DISCOVERY.name());
                    commonAttributesNode.put("displayName", dbNode.get("DBNAME").asText());
                    commonAttributesNode.set("detection", detectionNode);

                    String backupTime = null;
                    // When bulkBackupEnd is set it must be a Long of epoch seconds, since the cast
                    // throws ClassCastException for other types; it is rendered as ISO-8601 UTC
                    // text. When it is absent, backupTime stays null and both
                    // lastSuccessfulBackupTime and lastFullBackup are written as JSON null.
                    if (!Objects.isNull(params.get("bulkBackupEnd"))) {
                        long btime = (Long) params.get("bulkBackupEnd");
                        backupTime = Instant.ofEpochSecond(btime).toString();
                    }

                    // activeProtection is added only when both jobid and policyName are set;
                    // either one alone adds nothing.
                    if (!Objects.isNull(params.get("jobid"))
                             && !Objects.isNull(params.get("policyName"))) {
                        ArrayNode protectionDetailsList = mapper.createArrayNode();
                        ObjectNode protectionDetailsNode = mapper.createObjectNode();
                        protectionDetailsNode.put("jobId", params.get("jobid").toString());
                        protectionDetailsNode.put("policyName", params.get("policyName").toString());
                        protectionDetailsNode.put("lastSuccessfulBackupTime", backupTime);
                        protectionDetailsList.add(protectionDetailsNode);

                        ObjectNode protectionDetailsListNode = mapper.createObjectNode();
                        protectionDetailsListNode.set("protectionDetailsList", protectionDetailsList);
                        commonAttributesNode.set("activeProtection", protectionDetailsListNode);
                    }

                    ObjectNode assetNode = mapper.createObjectNode();
                    assetNode.put("assetType", "DATABASE");
                    assetNode.set("commonAssetAttributes", commonAttributesNode);
                    assetNode.put("lastFullBackup", backupTime);

                    // Keeps the text after the last slash of instanceId, so a/b/42 gives 42. With
                    // no slash, lastIndexOf returns -1 and the whole string is kept.
                    String instanceId = objNode.get("instanceId").asText()
                            .substring(objNode.get("instanceId").asText().lastIndexOf('/') + 1);
                    ArrayNode relDataNode = mapper.createArrayNode();
                    relDataNode.add(instanceId);

                    LOGGER.debug("Adding DB: " + dbNode.get("DBNAME").asText());

                    ObjectNode instanceRelationshipNode = mapper.createObjectNode();
                    instanceRelationshipNode.set("data", relDataNode);

                    ObjectNode relationshipNode = mapper.createObjectNode();
                    relationshipNode.set("instances", instanceRelationshipNode);

                    ObjectNode dataNode = mapper.createObjectNode();
                    // Each item repeats the database's correlationId so that its response can be
                    // matched back to this node.
                    dataNode.put("correlationId", dbNode.get("correlationId").asText());
                    dataNode.set("asset", assetNode);
                    dataNode.set("relationship", relationshipNode);

                    arrayNode.add(dataNode);
                }
            }
        } else {
            LOGGER.error("Unexpected json format");
        }
        return arrayNode;
    }

    private boolean hasRequestCompleted(Page<OperationResponse> page) {
        boolean completed = false;
        // Only the first response in the page decides completion, and an empty page makes get(0)
        // throw IndexOutOfBoundsException.
        OperationResponse response = page.getContent().get(0);
        if (!"IN_PROGRESS".equals(response.getStatus().getStatus())) {
            completed = true;
        }
        return completed;
    }

}
