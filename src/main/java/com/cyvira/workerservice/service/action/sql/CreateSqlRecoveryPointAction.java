/*
 * Turns a workflow payload into a recovery point record and registers it for the MSSQL workload.
 * The JSON payload is parsed, and its raw `MSSQL_METADATA_INFO` string is expanded into an object
 * by `MssqlUtil.populateRecoveryPointInfoFromMeta`. Ids taken from `Link` hrefs, client, instance
 * and database names, and optional base image data are copied in from `params`. The result is
 * serialized once and sent through `addRecoveryPoint`, inside
 * `AccessControlFacade.executeAsWebService`. A false result becomes a `ServiceException`, and the
 * action reports "finish" as its transition event.
 */
package com.cyvira.workerservice.service.action.sql;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.github.jasminb.jsonapi.Link;
import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recoverypointserviceclient.RecoveryPointServiceClient;
import com.cyvira.recoverypointserviceclient.RecoveryPointServiceFacade;
import com.cyvira.workerservice.exception.ServiceException;
import com.cyvira.workerservice.model.WorkloadType;
import com.cyvira.workerservice.service.action.BaseAction;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

import org.springframework.stereotype.Component;

@Component
public class CreateSqlRecoveryPointAction extends BaseAction {
    private static final ILogger LOGGER = LoggerFactory.getLogger(CreateSqlRecoveryPointAction.class);

    @Override
    protected String getTransitionEvent() {
        return "finish";
    }

    @Override
    protected void process(final Long workflowId, final String payload, final Map<Object, Object> params)
            throws Exception {
        final String who = ":CreateRecoveryPointAction:process() - ";
        LOGGER.info("Executing create recovery point action for workflowId " + workflowId);

        // The payload must be a JSON object, because every write below casts the root to
        // `ObjectNode`. A JSON array or scalar root makes those casts throw `ClassCastException`.
        JsonNode rootNode = new ObjectMapper().readTree(payload);
        // Replace the raw metadata node with the parsed recovery point info
        if (Objects.isNull(rootNode.get("metadata")) || Objects.isNull(rootNode.get("metadata").get("MSSQL_METADATA_INFO"))) {
            // Missing metadata is only logged, not fatal. Processing goes on, and any existing
            // "metadata" node without that key is sent unchanged.
            LOGGER.debug(who + "Missing metadata");
        }
        else {
            // `textValue` gives null unless the node is a JSON string, so the field must hold text
            // for the parser's `trim` call to work.
            String meta = rootNode.get("metadata").get("MSSQL_METADATA_INFO").textValue();
            ((ObjectNode) rootNode).remove("metadata");
            ((ObjectNode) rootNode).set("metadata", MssqlUtil.populateRecoveryPointInfoFromMeta(meta));
        }

        // The "instanceId" and "databaseId" entries must be present `Link` objects. A missing
        // entry reaches `getIdFromLink` as null and throws `NullPointerException`.
        String instanceId = getIdFromLink((Link)params.get("instanceId"));
        ((ObjectNode) rootNode).put("instanceId", instanceId);

        String databaseId = getIdFromLink((Link)params.get("databaseId"));
        ((ObjectNode) rootNode).put("databaseId", databaseId);

        if(params.containsKey("agId")){
            // `agId` is optional and is added only when its key exists. "clientName",
            // "instanceName" and "databaseName" below are required, since `toString` is called on
            // them directly.
            String agId = getIdFromLink((Link)params.get("agId"));
            ((ObjectNode) rootNode).put("agId", agId);
        }

        ((ObjectNode) rootNode).put("hostname", params.get("clientName").toString());
        ((ObjectNode) rootNode).put("instance", params.get("instanceName").toString());
        ((ObjectNode) rootNode).put("database", params.get("databaseName").toString());
        
        // Add base image metadata node from the params in case it is passed
        if (!Objects.isNull(params.get("base_img_metadata"))) {
            // The base image metadata uses the same space-separated key/value format as the main
            // metadata, so the same parser turns it into an object node.
            LOGGER.debug(who + "Adding base image metadata");
            ((ObjectNode) rootNode).set("base_img_metadata", MssqlUtil.populateRecoveryPointInfoFromMeta(params.get("base_img_metadata").toString()));
        }
        
        // Add the base image path
        if (!Objects.isNull(params.get("base_img_imagepath"))) {
            ((ObjectNode) rootNode).put("recoveryPointType", "finalizedStripe");
            ((ObjectNode) rootNode).put("base_img_imagepath", params.get("base_img_imagepath").toString());
        } else {
            ((ObjectNode) rootNode).put("recoveryPointType", "standardStripe");
        }
        
        RecoveryPointServiceClient rpsClient = RecoveryPointServiceFacade.getInstance();

        // The tree is serialized to a final string before the lambda is built, so the callable
        // captures a fixed payload.
        final String rpsJsonPayload = new ObjectMapper().writeValueAsString(rootNode);
        LOGGER.info(who + "Payload for creating recovery point " + rpsJsonPayload);
        // The call is deferred into a `Callable` so that `executeAsWebService` runs it under its
        // web-service context and returns its Boolean result.
        Callable<Boolean> addRecoveryPointCallable = () -> rpsClient.getRecoveryPointMgmtService()
                .addRecoveryPoint(WorkloadType.MSSQL.getName(), rpsJsonPayload);
        if(!AccessControlFacade.getInstance().executeAsWebService(addRecoveryPointCallable)){
            LOGGER.error(who + "Failed to create recovery point for workflowId "+workflowId);
            // Throwing here makes the action fail rather than reach its "finish" transition when
            // the service reports false.
            throw new ServiceException("Failed to create recovery point for workflowId "+workflowId);
        }else{
            LOGGER.info(who + "Created recovery point for workflowId "+workflowId);
        }
    }

    /**
     * Returns the text after the last '/' of the href. For example, ".../instances/42" gives "42".
     * An href with no '/' is returned whole, since `lastIndexOf` gives -1 and the start becomes 0.
     * A trailing '/' yields an empty string.
     */
    private String getIdFromLink(Link link){
        return link.getHref().substring(
                link.getHref().lastIndexOf('/') + 1,
                link.getHref().length());
    }
}
