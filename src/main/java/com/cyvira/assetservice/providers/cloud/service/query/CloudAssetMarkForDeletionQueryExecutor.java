/*
 * Starts a background job that flags cloud assets for deletion and returns an operation response
 * at once. If the QueryContext already holds a response, execute only refreshes and returns it.
 * Otherwise it checks UPDATE access and builds an IN_PROGRESS work item, then hands that item and
 * the first request DTO to a new thread and stores the response in the context. The thread runs
 * start, which asks CloudRepository to flag assets and then rewrites the same work item's status
 * details, so the stored response shows the outcome on later calls.
 */
package com.cyvira.assetservice.providers.cloud.service.query;

import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.api.dto.namedqueries.StatusDetails;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemResponse;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatus;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatusCode;
import com.cyvira.assetservice.providers.cloud.accesscontrol.CloudCheckAccessHelper;
import com.cyvira.assetservice.providers.cloud.dto.CloudAssetMarkForDeletionDto;
import com.cyvira.assetservice.providers.cloud.repository.CloudRepository;
import com.cyvira.assetservice.providers.cloud.service.QueryContext;
import com.cyvira.assetservice.providers.cloud.util.Constants;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * CloudAssetMarkForDeletionQueryExecutor executes a named query for marking Cloud Asset instances for deletion.
 */
@Service
public class CloudAssetMarkForDeletionQueryExecutor implements CloudQueryExecutor {

	private static final ILogger LOGGER = LoggerFactory.getLogger(CloudAssetMarkForDeletionQueryExecutor.class);

    @Autowired
    private CloudRepository cloudRepository;

	@Override
	public <T> T execute(QueryContext queryContext, Class<T> responseDtoType) {
		String method = ":" + "CloudAssetMarkForDeletionQueryExecutor::execute()";
		LOGGER.info(method + " called");
		// A response already held in the context is returned with a refreshed summary, and no
		// access check or new job happens.
		OperationResponse operationResponse = queryContext.getOperationResponse();
        if (null != operationResponse) {
            operationResponse.updateOperationSummary();
            return responseDtoType.cast(operationResponse);
        }
        // The work item's correlation ID and the operation's own ID are two separate random UUIDs.
        String correlationID = UUID.randomUUID().toString();
        operationResponse = new OperationResponse(UUID.randomUUID().toString());
        // On denial the FORBIDDEN result is returned but not stored in the context, so a later
        // call on the same context runs this check again.
        if (!CloudCheckAccessHelper.checkAccess(Constants.CLOUD_BASE_NAMESPACE, queryContext.getAuthContext(), RootNamespaces.UPDATE)) {
        	LOGGER.error(method + "Failed to mark asset for deletion due to The caller has insufficient permission for this operation");
        	operationResponse.addWorkItem(new WorkItemStatus("FAILED"), new WorkItemStatusCode("FORBIDDEN"), 100,
                    correlationID, "Failed to mark asset for deletion due to The caller has insufficient permission for this operation");
            return responseDtoType.cast(operationResponse);
        }
        // Starts at 0 percent with a zero count; start later overwrites status, percent and
        // message on this same object.
        WorkItemResponse workItemResponse = new WorkItemResponse(correlationID, new StatusDetails(
                new WorkItemStatus("IN_PROGRESS"), null, "Assets marked for deletion: 0", 0));
		operationResponse.setWorkItemResponses(Collections.singletonList(workItemResponse));
		List<CloudAssetMarkForDeletionDto> markAssetForDeletionDto = getNamedQueryParamObjectList(queryContext);
		// Only the first DTO in the parameter list is used, and the thread is not joined, so
		// execute returns while the work item is still IN_PROGRESS.
		new Thread(() -> start(workItemResponse, markAssetForDeletionDto.get(0))).start();
		// Storing the response lets a later execute with this context take the early return and
		// see the background thread's updates.
		queryContext.setOperationResponse(operationResponse);
		operationResponse.updateOperationSummary();
		return responseDtoType.cast(operationResponse);
	}

	private void start(WorkItemResponse workItemResponse, CloudAssetMarkForDeletionDto markAssetForDeletionDto) {
		String method = ":" + "CloudAssetMarkForDeletionQueryExecutor::start()";
		LOGGER.info(method + " called with cpHost: " + markAssetForDeletionDto.getCpHost() +
				"markBeforeTime:" + markAssetForDeletionDto.getMarkBeforeTime());
		try {
			// markBeforeTime must parse as an ISO-8601 instant; sub-second digits are dropped, so
			// a value ending T10:15:30.789Z becomes T10:15:30Z before conversion to Date.
			Instant instant = Instant.parse(markAssetForDeletionDto.getMarkBeforeTime()).truncatedTo(ChronoUnit.SECONDS);
			// The int returned is reported as the count, so a result of 3 gives the message
			// "Assets marked for deletion: 3".
			int numberOfAssetsMarked = cloudRepository.updateIsDeletedForAsset(Date.from(instant), markAssetForDeletionDto.getCpHost());
			LOGGER.info(method + " number of assets marked for deletion: " + numberOfAssetsMarked);
			updateWorkItemResponse("SUCCESS", 100, "Assets marked for deletion: " + numberOfAssetsMarked,
					workItemResponse);
		} catch (Exception e){
			// A parse failure of markBeforeTime ends here as well as a repository failure; the
			// exception detail goes only to the log, not to the work item message.
			LOGGER.error(method + "Marking assets for deletion operation failed.", e);
			updateWorkItemResponse("FAILED", 100, "Marking assets for deletion operation failed",
					workItemResponse);
		}
	}

	/**
	 * Changes the shared StatusDetails in place, so the update shows in the response already
	 * returned; a null work item is skipped and returned as null.
	 */
	private WorkItemResponse updateWorkItemResponse(String status, int percentComplete, String message, WorkItemResponse workItemResponse) {
		if (workItemResponse != null) {
			workItemResponse.getStatusDetails().setStatus(new WorkItemStatus(status));
			workItemResponse.getStatusDetails().setPercentComplete(percentComplete);
			workItemResponse.getStatusDetails().setMessage(message);
		}
		return workItemResponse;
	}
}
