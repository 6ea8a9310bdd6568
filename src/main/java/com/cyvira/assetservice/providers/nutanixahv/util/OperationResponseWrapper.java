/*
 * Holds one OperationResponse and routes its reads and updates through methods synchronized on the
 * wrapper, so threads reporting progress on the same operation take turns. setOperationResponse
 * must run first, because the field starts null and every method except the two accessors
 * dereferences it. Progress arrives through updateWorkItemResponse or
 * updateWorkItemResponseWithLink, which either change the top-level status or find, update or
 * create the work item that matches a correlation ID.
 */
package com.cyvira.assetservice.providers.nutanixahv.util;

import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemResponse;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatus;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatusCode;

import java.util.Optional;

// Making synchronized methods as this class can be used across threads.
public class OperationResponseWrapper {
    private OperationResponse operationResponse = null;

    public synchronized void setOperationResponse(OperationResponse operationResponse) {
        this.operationResponse = operationResponse;
    }

    public synchronized OperationResponse getOperationResponse() {
        return operationResponse;
    }

    public synchronized void updateWorkItemResponse(String status,
                                        WorkItemStatusCode statusCode,
                                        int percentComplete,
                                        String correlationId,
                                        String message) {
        // Passes a null link prefix and id, so no self link is added. The nested synchronized call
        // succeeds because Java monitors are reentrant.
        updateWorkItemResponseWithLink(status, statusCode, percentComplete, correlationId, message, null, null);
    }

    public synchronized void updateWorkItemResponseWithLink(String status,
                                    WorkItemStatusCode statusCode,
                                    int percentComplete,
                                    String correlationId,
                                    String message,
                                    String linkPrefix,
                                    String id) {
        //Top Level operation summary for single work item.
        if(correlationId == null) {
            // With no correlation ID, only the top-level status and percentage change, and
            // statusCode and message go unused. For example, ("Running", code, 40, null, "m") sets
            // the status to Running and the percentage to 40.
            setStatus(new WorkItemStatus(status));
            operationResponse.setPercentComplete(percentComplete);
        }
        else {
            // If several work items share the correlation ID, findAny may return any one of them.
            WorkItemResponse workItemResponse = operationResponse.getWorkItemResponses().stream().
                    filter(r-> correlationId.equals(r.getCorrelationId())).findAny().orElse(null);
            if((workItemResponse != null) && workItemResponse.getStatusDetails()!=null) {
                workItemResponse.getStatusDetails().setStatus(new WorkItemStatus(status));
                workItemResponse.getStatusDetails().setPercentComplete(percentComplete);
                workItemResponse.getStatusDetails().setMessage(message);
                workItemResponse.getStatusDetails().setStatusCode(statusCode);
                // An existing item gets a self link only when both linkPrefix and id are non-null.
                if((linkPrefix!=null) && (id!=null)) {
                    workItemResponse.addSelfLink(linkPrefix, id);
                }
            }
            else if(!correlationId.equals("AHVDummyCorrID")) {
                // Reached when no item matches, or when the match has null status details; in that
                // case a second item with the same correlation ID is added. The ID AHVDummyCorrID
                // never creates an item.
                workItemResponse = operationResponse.addWorkItem(new WorkItemStatus(status),
                        statusCode, percentComplete, correlationId, message);
                // A newly added item gets a self link whenever linkPrefix is non-null, whatever
                // the id.
                if(linkPrefix!=null) {
                    workItemResponse.addSelfLink(linkPrefix, id);
                }
            }
        }
    }

    public synchronized WorkItemResponse addWorkItem(WorkItemStatus status, WorkItemStatusCode statusCode,
                                        int percentComplete, String correlationId, String message) {
        return operationResponse.addWorkItem(status, statusCode, percentComplete, correlationId, message);
    }

    public synchronized void setStatus(WorkItemStatus status) {
        operationResponse.setStatus(status);
    }

    public synchronized void updateOperationSummary() {
        operationResponse.updateOperationSummary();
    }

    public synchronized Optional<WorkItemResponse> getWorkItemResponse(String correlationId) {
        return operationResponse.getWorkItemResponse(correlationId);
    }

}
