/*
 * Sends a recovery point for an Oracle backup to the recovery point service. It adds the database
 * GUID, database name, instance GUID and the PDB_LIST map to the parsed payload, then serialises
 * the result. The add call runs through AccessControlFacade's executeAsWebService, and a false
 * result is turned into a ServiceException. On success the workflow moves on with the "finish"
 * event.
 */
package com.cyvira.workerservice.service.action.oracle;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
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
public class CreateOracleRecoveryPointAction extends BaseAction {
    private static final ILogger LOGGER = LoggerFactory.getLogger(CreateOracleRecoveryPointAction.class);

    @Override
    protected String getTransitionEvent() {
        return "finish";
    }

    /**
     * The payload root must be a JSON object for the casts to work. Missing metadata is only
     * logged at debug level and does not stop the recovery point. Any params that are absent are
     * still written, as null values, under the same keys.
     */
    @Override
    protected void process(Long workflowId, String payload, Map<Object, Object> params) throws Exception {
        String who = ":CreateOracleRecoveryPointAction:process() - ";
        ObjectMapper mapper = new ObjectMapper();
        LOGGER.info("Executing create recovery point action for workflowId " + workflowId);
        JsonNode rootNode = new ObjectMapper().readTree(payload);
        if (Objects.isNull(rootNode.get("metadata"))) {
            LOGGER.debug(who + "Missing metadata");
        }
        ((ObjectNode) rootNode).put("databaseId", (String) params.get("DATABASE_GUID_ID"));
        ((ObjectNode) rootNode).put("Database", (String) params.get("DATABASE_NAME"));
        ((ObjectNode) rootNode).put("instanceId", (String) params.get("INSTANCE_GUID_ID"));
        // PDB_LIST is the name-to-id map set by the PDB action. It is converted to a JSON node and
        // stored under pdbList.
        JsonNode jsonNode = mapper.valueToTree(params.get("PDB_LIST"));
        ((ObjectNode) rootNode).set("pdbList", jsonNode);

        RecoveryPointServiceClient rpsClient = RecoveryPointServiceFacade.getInstance();
        String rpsJsonPayload = new ObjectMapper().writeValueAsString(rootNode);
        LOGGER.info(who + "Payload for creating recovery point " + rpsJsonPayload);

        Callable<Boolean> addRecoveryPointCallable = () -> rpsClient.getRecoveryPointMgmtService()
                .addRecoveryPoint(WorkloadType.ORACLE.getName(), rpsJsonPayload);
        // A false result from addRecoveryPoint fails the step, so the "finish" event is only
        // reached after the service accepts the recovery point.
        if (!(AccessControlFacade.getInstance().executeAsWebService(addRecoveryPointCallable))) {
            LOGGER.error(who + "Failed to create recovery point for workflowId " + workflowId);
            throw new ServiceException("Failed to create recovery point for workflowId " + workflowId);
        }
        LOGGER.info(who + "Created recovery point for workflowId " + workflowId);
    }
}
