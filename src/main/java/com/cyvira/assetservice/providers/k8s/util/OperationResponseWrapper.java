/*
 * Wraps one OperationResponse behind methods that all synchronize on the wrapper, so updates from
 * several threads are applied one at a time. setOperationResponse must be called first, because
 * every other method except the getter dereferences the field and throws NullPointerException
 * while it is null. updateWorkItemResponseWithLink either updates the operation itself, edits a
 * work item matched by correlation id, or adds a new work item.
 */
package com.cyvira.assetservice.providers.k8s.util;

import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemResponse;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatus;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatusCode;

import java.util.Optional;

public class OperationResponseWrapper {

    private OperationResponse operationResponse = null;

    public synchronized void setOperationResponse(OperationResponse operationResponse) {
        this.operationResponse = operationResponse;
    }

    public synchronized OperationResponse getOperationResponse() {
        return this.operationResponse;
    }

    public synchronized void updateWorkItemResponse(String status, WorkItemStatusCode statusCode,
            int percentComplete, String correlationId, String message) {
        // Passes a null link prefix and id, so this path never adds a self link.
        updateWorkItemResponseWithLink(status, statusCode, percentComplete, correlationId, message,
                null, null);
    }

    public synchronized void updateWorkItemResponseWithLink(
            String status, WorkItemStatusCode statusCode, int percentComplete,
            String correlationId, String message, String linkPrefix, String id) {

        // Without a correlation id, the update applies to the whole operation, and statusCode and
        // message are not used.
        if (correlationId == null) {
            setStatus(new WorkItemStatus(status));
            operationResponse.setPercentComplete(percentComplete);
        } else {
            WorkItemResponse workItemResponse = operationResponse.getWorkItemResponses().stream()
                    .filter(n -> correlationId.equals(n.getCorrelationId())).findAny()
                    .orElse(null);
            // A match whose status details are null is handled like no match, so a second item
            // with the same correlation id is added.
            if (workItemResponse == null || workItemResponse.getStatusDetails() == null) {
                workItemResponse = operationResponse.addWorkItem(
                        new WorkItemStatus(status), statusCode, percentComplete,
                        correlationId, message);
                // Only the prefix is checked here, whereas the update branch below needs both the
                // prefix and the id.
                if (linkPrefix != null) {
                    workItemResponse.addSelfLink(linkPrefix, id);
                }
            } else {
                workItemResponse.getStatusDetails().setStatus(new WorkItemStatus(status));
                workItemResponse.getStatusDetails().setPercentComplete(percentComplete);
                workItemResponse.getStatusDetails().setMessage(message);
                workItemResponse.getStatusDetails().setStatusCode(statusCode);
                if (linkPrefix != null && id != null) {
                    workItemResponse.addSelfLink(linkPrefix, id);
                }
            }
        }
    }

    public synchronized WorkItemResponse addWorkItem(WorkItemStatus status,
            WorkItemStatusCode statusCode, int percentComplete, String correlationId,
            String message) {
        return operationResponse.addWorkItem(status, statusCode, percentComplete,
                correlationId, message);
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
