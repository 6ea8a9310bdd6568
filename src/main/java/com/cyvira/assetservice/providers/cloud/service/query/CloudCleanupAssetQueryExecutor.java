/*
 * Starts a background cleanup of cloud assets and returns an operation response at once. If the
 * QueryContext already holds a response, execute returns it with a refreshed summary. Otherwise it
 * checks the cleanup permission and attaches one IN_PROGRESS work item. It passes that item to
 * CloudAssetCleanupManager.start on a new thread and stores the response in the context. The
 * manager receives the work item itself, so any progress it records is visible through the stored
 * response.
 */
package com.cyvira.assetservice.providers.cloud.service.query;

import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.api.dto.namedqueries.StatusDetails;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemResponse;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatus;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatusCode;
import com.cyvira.assetservice.providers.cloud.accesscontrol.CloudCheckAccessHelper;
import com.cyvira.assetservice.providers.cloud.service.CloudAssetCleanupManager;
import com.cyvira.assetservice.providers.cloud.service.QueryContext;
import com.cyvira.assetservice.providers.cloud.util.Constants;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Collections;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * CloudCleanupAssetQueryExecutor executes a named query for cleaning up Cloud Asset instances from database.
 * The cleanup itself runs in the background through {@link CloudAssetCleanupManager}.
 */
@Service
public class CloudCleanupAssetQueryExecutor implements CloudQueryExecutor {

	private static final ILogger LOGGER = LoggerFactory.getLogger(CloudCleanupAssetQueryExecutor.class);

    @Autowired
    private CloudAssetCleanupManager cloudAssetCleanupManager;
    
	@Override
	public <T> T execute(QueryContext queryContext, Class<T> responseDtoType) {
		// An existing response in the context cuts the call short: no access check and no second
		// cleanup thread.
		OperationResponse operationResponse = queryContext.getOperationResponse();
        if (null != operationResponse) {
            operationResponse.updateOperationSummary();
            return responseDtoType.cast(operationResponse);
        }
		String correlationID = UUID.randomUUID().toString();
        operationResponse = new OperationResponse(UUID.randomUUID().toString());
        // The permission checked is the cleanup operation namespace under the cloud base
        // namespace; on denial the FORBIDDEN result is returned without being stored in the
        // context.
        if (!CloudCheckAccessHelper.checkAccess(Constants.CLOUD_BASE_NAMESPACE, queryContext.getAuthContext(), Constants.CLOUD_CLEANUP_OPERATION_NAMESPACE)) {
        	LOGGER.error("Failed to cleanup asset due to The caller has insufficient permission for this operation");
        	operationResponse.addWorkItem(new WorkItemStatus("FAILED"), new WorkItemStatusCode("FORBIDDEN"), 100,
                    correlationID, "Failed to cleanup asset due to The caller has insufficient permission for this operation");
            return responseDtoType.cast(operationResponse);
        }
        // Starts at 0 percent with a zero count; changing it afterwards is left to the cleanup
        // manager.
        WorkItemResponse workItemResponse = new WorkItemResponse(correlationID, new StatusDetails(
                new WorkItemStatus("IN_PROGRESS"), null, "Assets cleaned up: 0", 0));
		operationResponse.setWorkItemResponses(Collections.singletonList(workItemResponse));
		// The thread is not joined, so the caller gets the response while the work item is still
		// IN_PROGRESS.
		new Thread(() -> cloudAssetCleanupManager.start(workItemResponse)).start();
		// Storing the response lets later calls with this context return it rather than start
		// another cleanup.
		queryContext.setOperationResponse(operationResponse);
		operationResponse.updateOperationSummary();
		return responseDtoType.cast(operationResponse);
	}

}
