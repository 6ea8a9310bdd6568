/*
 * Creates one MSSQL recovery point for each database listed in bulkAssetData, using the workflow
 * payload as a template. The payload's vmdnsname field chooses between a composite view and a
 * group snapshot. For a composite view, metadata is built from params and the asset JSON. For a
 * group snapshot, metadata and imagepath come from the payload's metadata array entry, taken in
 * database order. Every payload is built first, by stamping one shared root node and serializing
 * it, and only then sent to the recovery point service; finish is returned as the transition
 * event.
 */
package com.cyvira.workerservice.service.action.sql;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recoverypointserviceclient.RecoveryPointServiceClient;
import com.cyvira.recoverypointserviceclient.RecoveryPointServiceFacade;
import com.cyvira.workerservice.exception.ServiceException;
import com.cyvira.workerservice.model.WorkloadType;
import com.cyvira.workerservice.service.action.BaseAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.springframework.stereotype.Component;

@Component
public class CreateBulkSqlRecoveryPointAction extends BaseAction {

    private static final ILogger LOGGER = LoggerFactory.getLogger(CreateBulkSqlRecoveryPointAction.class);

    @Override
    protected String getTransitionEvent() {
        return "finish";
    }

    @Override
    protected void process(Long workflowId, String payload, Map<Object, Object> params) throws Exception {
        LOGGER.info("Executing bulk create recovery point action for workflowId " + workflowId);

        // A payload carrying vmdnsname describes a composite image
        boolean compImage = false;
        // payload must be a JSON object, since the root is cast to ObjectNode and edited in place;
        // the clientName param supplies its hostname.
        JsonNode rootNode = new ObjectMapper().readTree(payload);
        if (rootNode.has("vmdnsname")) {
            ((ObjectNode) rootNode).remove("vmdnsname");
            ((ObjectNode) rootNode).put("recoveryPointType", "compositeView");
            compImage = true;
        } else {
            ((ObjectNode) rootNode).put("recoveryPointType", "groupSnapshot");
        }

        ((ObjectNode) rootNode).put("hostname", params.get("clientName").toString());
        // Reads the ids that the instance and database actions stored in bulkAssetData. Each
        // instance needs instanceId and a DATABASES array whose entries carry databaseId and
        // DBNAME.
        JsonNode compAssetData = new ObjectMapper().readValue(params.get("bulkAssetData").toString(),
                JsonNode.class);
        List<String> rpPayloads = new ArrayList<>();
        ObjectMapper mapper = new ObjectMapper();

        // The composite path needs browseClientName and bulkBackupEnd in params, or toString
        // throws NullPointerException.
        if (compImage) {
            if (!compAssetData.isArray()) {
                LOGGER.error("Unexpected json format");
                throw new ServiceException("Failed to create recovery point for workflowId " + workflowId);
            }
            // Preparing payload for Composite view
            for (JsonNode instanceNode : compAssetData) {
                final ArrayNode databasesArray = (ArrayNode) instanceNode.get("DATABASES");
                for (JsonNode dbNode : databasesArray) {
                    setRootNodeAttributes(rootNode, dbNode, instanceNode);
                    ObjectNode metadataNode = mapper.createObjectNode();
                    metadataNode.put("client", params.get("browseClientName").toString());
                    metadataNode.set("database", dbNode.get("DBNAME"));
                    metadataNode.set("instance", instanceNode.get("INSTANCE"));
                    // Missing fields such as virtualInstance are written as JSON null by set.
                    metadataNode.set("virtualInstance", instanceNode.get("virtualInstance"));
                    metadataNode.set("SQL_VERSION", instanceNode.get("SQL_VERSION"));
                    metadataNode.put("backup_end_time",
                            params.get("bulkBackupEnd").toString());
                    metadataNode.put("utc_backup_end_time",
                            params.get("bulkBackupEnd").toString());
                    metadataNode.put("composite_image", "true");
                    // rootNode is reused for every database. Serializing it with toString right
                    // away captures this database's ids and metadata before the next iteration
                    // overwrites them.
                    final ObjectNode rpPayloadNode = (ObjectNode) rootNode;
                    rpPayloadNode.set("metadata", metadataNode);
                    LOGGER.debug("Adding payload " + rpPayloadNode.toString());
                    rpPayloads.add(rpPayloadNode.toString());
                }
            }
        } else {
            // Preparing payload for group snapshot
            final JsonNode metadataArray = rootNode.get("metadata");
            // arrayIndex counts databases across all instances, pairing the nth database with the
            // nth metadata entry. For instances with 2 and 1 databases, entries 0, 1 and 2 are
            // used.
            int arrayIndex = 0;
            JsonNode objNode = null;
            for (JsonNode instanceNode : compAssetData) {
                final ArrayNode databasesArray = (ArrayNode) instanceNode.get("DATABASES");
                for (JsonNode dbNode : databasesArray) {
                    // If there are too few metadata entries, the action throws before any recovery
                    // point is sent, because sending starts only after every payload is built.
                    // Surplus entries are ignored.
                    if (arrayIndex < metadataArray.size()) {
                        objNode = metadataArray.get(arrayIndex);
                        setRootNodeAttributes(rootNode, dbNode, instanceNode);

                        ((ObjectNode) rootNode).remove("imagepath");
                        ((ObjectNode) rootNode).put("imagepath",
                                objNode.get("imagepath").asText());

                        // Starts from the metadata parsed out of the entry's MSSQL_METADATA_INFO
                        // text, then adds the names, the backup end and storage_image from params.
                        ObjectNode metadataNode = MssqlUtil.populateRecoveryPointInfoFromMeta(
                                objNode.get("MSSQL_METADATA_INFO").asText());
                        metadataNode.set("database", dbNode.get("DBNAME"));
                        metadataNode.set("instance", instanceNode.get("INSTANCE"));
                        // backup_end_time and utc_backup_end_time both hold the raw bulkBackupEnd
                        // value, not a formatted time.
                        metadataNode.put("backup_end_time",
                                params.get("bulkBackupEnd").toString());
                        metadataNode.put("utc_backup_end_time",
                                params.get("bulkBackupEnd").toString());
                        metadataNode.put("storage_image", params.get("storage_image").toString());
                        final ObjectNode rpPayloadNode = (ObjectNode) rootNode;
                        rpPayloadNode.set("metadata", metadataNode);
                        LOGGER.debug("Adding payload " + rpPayloadNode.toString());
                        rpPayloads.add(rpPayloadNode.toString());
                        arrayIndex++;
                    } else {
                        LOGGER.error("Index out of bounds of metadata array: " + metadataArray.get(arrayIndex));
                        throw new ServiceException("Failed to create recovery point for workflowId " + workflowId);
                    }
                }
            }
        }
        // Creating recovery point
        RecoveryPointServiceClient rpsClient = RecoveryPointServiceFacade.getInstance();
        // Each payload is sent through executeAsWebService, and the first false result stops the
        // loop and fails the action.
        for (String payloadString : rpPayloads) {
            LOGGER.debug("Payload for creating recovery point " + payloadString);
            Callable<Boolean> addRecoveryPointCallable = () -> rpsClient.getRecoveryPointMgmtService()
                    .addRecoveryPoint(WorkloadType.MSSQL.getName(), payloadString);
            if (!AccessControlFacade.getInstance().executeAsWebService(addRecoveryPointCallable)) {
                LOGGER.error("Failed to create recovery point for workflowId " + workflowId);
                throw new ServiceException("Failed to create recovery point for workflowId " + workflowId);
            }
        }
        LOGGER.info("Created bulk recovery point for workflowId " + workflowId);
    }

    /**
     * Copies the text after the last slash of the stored databaseId and instanceId onto rootNode,
     * so x/y/7 gives 7. This replaces the values set for the previous database.
     */
    private void setRootNodeAttributes(JsonNode rootNode, JsonNode dbNode, JsonNode instanceNode) {
        final String databaseId = dbNode.get("databaseId").asText()
                .substring(dbNode.get("databaseId").asText().lastIndexOf('/') + 1);
        final String instanceId = instanceNode.get("instanceId").asText()
                .substring(instanceNode.get("instanceId").asText().lastIndexOf('/') + 1);
        ((ObjectNode) rootNode).put("databaseId",
                databaseId);
        ((ObjectNode) rootNode).put("instanceId",
                instanceId);
    }

}
