/*
 * Removes the MSSQL recovery point named by the payload's "imagekey" field. It calls
 * `removeRecoveryPoint` inside `AccessControlFacade.executeAsWebService` and throws
 * `ServiceException` when the key is absent or the service returns false. The action reports
 * "finish" as its transition event.
 */
package com.cyvira.workerservice.service.action.sql;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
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
public class DeleteSqlRecoveryPointAction extends BaseAction {
    private static final ILogger LOGGER = LoggerFactory.getLogger(DeleteSqlRecoveryPointAction.class);

    @Override
    protected String getTransitionEvent() {
        return "finish";
    }

    @Override
    protected void process(final Long workflowId, final String payload, final Map<Object, Object> params)
            throws Exception {
        LOGGER.info("Executing delete recovery point action for workflowId " + workflowId);

        JsonNode rootNode = new ObjectMapper().readTree(payload);
        // `get` returns Java null only when the field is absent. An explicit JSON null is a
        // `NullNode`, which passes this check.
        if (Objects.isNull(rootNode.get("imagekey"))) {
            throw new ServiceException("Imagekey is missing in payload");
        }

        // `asLong` converts leniently. "imagekey": "123" gives 123, while a JSON null or
        // non-numeric text gives 0, and that 0 is sent as the key.
        Long imageKey = rootNode.get("imagekey").asLong();

        RecoveryPointServiceClient rpsClient = RecoveryPointServiceFacade.getInstance();

        // The lambda captures `imageKey` and runs only inside `executeAsWebService`, which returns
        // its Boolean result.
        Callable<Boolean> deleteRecoveryPointCallable = () -> rpsClient.getRecoveryPointMgmtService()
                .removeRecoveryPoint(WorkloadType.MSSQL.getName(), imageKey);
        if(!AccessControlFacade.getInstance().executeAsWebService(deleteRecoveryPointCallable)){
            LOGGER.error("Failed to delete recovery point for workflowId "+workflowId);
            // A false result fails the action with `ServiceException` instead of letting it
            // finish.
            throw new ServiceException("Failed to delete recovery point for workflowId "+workflowId);
        }else{
            LOGGER.info("Deleted recovery point associated with imageKey "+imageKey);
        }
    }
}
