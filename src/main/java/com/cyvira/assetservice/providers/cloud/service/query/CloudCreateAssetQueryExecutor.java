package com.cyvira.assetservice.providers.cloud.service.query;

import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.api.dto.namedqueries.StatusDetails;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemResponse;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatus;
import com.cyvira.assetservice.providers.cloud.dto.CloudWriteContextDto;
import com.cyvira.assetservice.providers.cloud.service.QueryContext;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Allows to create assets as groups or single asset requests.
 *
 */
@Service
public class CloudCreateAssetQueryExecutor implements CloudQueryExecutor {

    @Autowired
    private CloudAssetQueryHandler assetQueryExecutor;
    @Autowired
    private CloudAssetGroupQueryHandler groupQueryExecutor;
    @Autowired
    private ExecutorService executorService;

    /**
     * Creates the assets or the groups of assets and updates the operation response.
     * It submits one asynchronous asset or asset group creation task per work item
     * and returns right away with the operation response and its operation Id.
     * <p>
     * Running the same query again returns the recalculated status of that operation.
     *
     * @return operation response for creating assets or asset groups request.
     *
     */
    @Override
    public <T> T execute(QueryContext queryContext, Class<T> type){

        OperationResponse operationResponse = queryContext.getOperationResponse();

        // If same named query is ran again.
        if (operationResponse != null) {
            // Recalculate the status of the previously submitted tasks.
            operationResponse.updateOperationSummary();
            return type.cast(operationResponse);
        }

        operationResponse = new OperationResponse(UUID.randomUUID().toString());
        // The response is stored before tasks start, so a rerun arriving during processing finds
        // it and does not create duplicates.
        queryContext.setOperationResponse(operationResponse);
        List<WorkItemResponse> workItemResponses = new ArrayList<>();
        operationResponse.setWorkItemResponses(workItemResponses);
        List<CloudWriteContextDto> writeDtos = getNamedQueryParamObjectList(queryContext);

        //Send the assets or the asset groups creation for processing into different threads.
        for(CloudWriteContextDto dto : writeDtos) {
            // Every work item starts as IN_PROGRESS; the worker task later updates this same
            // object, which the summary reads.
            WorkItemResponse workItemResponse = new WorkItemResponse(dto.getCorrelationId(), new StatusDetails(new WorkItemStatus("IN_PROGRESS"),null, null,0));
            workItemResponses.add(workItemResponse);
            // An item with an asset goes to the asset handler; otherwise it is treated as a group,
            // even when the group is null.
            if (null != dto.getAsset()) {
                executorService.execute(() -> assetQueryExecutor.createOrUpdateAsset(queryContext, dto.getAsset(), workItemResponse));
            } else {
                executorService.execute(() -> groupQueryExecutor.createOrUpdateAssetGroup(queryContext, dto.getGroup(), workItemResponse));
            }
        }
        // Compile the overall status of the request.
        operationResponse.updateOperationSummary();

        return type.cast(operationResponse);
    }

}
