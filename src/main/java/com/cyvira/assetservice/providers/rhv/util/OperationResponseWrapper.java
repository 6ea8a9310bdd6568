/*
 * Guards one shared OperationResponse behind the wrapper's monitor so several threads can record
 * progress on a single operation. Every method is synchronized on the same instance, so a
 * multi-step update such as finding and then modifying a work item runs as one step. Only the
 * setter and getter tolerate the initial null response; the others dereference it, so
 * setOperationResponse must run first.
 */
package com.cyvira.assetservice.providers.rhv.util;

import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemResponse;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatus;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatusCode;

import java.util.Optional;

/**
 * Wrapper class for the Operation response object.
 *
 */
public class OperationResponseWrapper {
    private OperationResponse operationResponse = null;

    public synchronized void setOperationResponse(final OperationResponse operationResponse) {
        this.operationResponse = operationResponse;
    }

    public synchronized OperationResponse getOperationResponse() {
        return this.operationResponse;
    }

    public synchronized void updateWorkItemResponse(
            final String status, final WorkItemStatusCode statusCode, final int percentComplete,
            final String correlationId, final String message) {
        // Delegates with a null link prefix and id, so no self link is added.
        updateWorkItemResponseWithLink(status, statusCode, percentComplete, correlationId, message, null, null);
    }

    public synchronized void updateWorkItemResponseWithLink(
            final String status,
            final WorkItemStatusCode statusCode,
            final int percentComplete,
            final String correlationId,
            final String message,
            final String linkPrefix,
            final String id) {
        // A null correlation id means the update is for the whole operation: only status and
        // percent are set, and statusCode and message are ignored.
        if (correlationId == null) {
            setStatus(new WorkItemStatus(status));
            this.operationResponse.setPercentComplete(percentComplete);
        } else {
            // Matches by correlation id; if several items share one, findAny may pick any of them.
            WorkItemResponse workItemResponse = this.operationResponse.getWorkItemResponses()
                    .stream()
                    .filter(workItemObj -> correlationId.equals(workItemObj.getCorrelationId()))
                    .findAny()
                    .orElse(null);

            if (workItemResponse != null) {
                workItemResponse.getStatusDetails().setStatus(new WorkItemStatus(status));
                workItemResponse.getStatusDetails().setPercentComplete(percentComplete);
                workItemResponse.getStatusDetails().setMessage(message);
                workItemResponse.getStatusDetails().setStatusCode(statusCode);
                // An existing item gets a self link only when both the prefix and the id are
                // present.
                if (linkPrefix != null && id != null) {
                    workItemResponse.addSelfLink(linkPrefix, id);
                }
            } else {
                // No item has this id yet, so one is created with the given values; it gets a self
                // link whenever a prefix is given.
                workItemResponse = this.operationResponse.addWorkItem(new WorkItemStatus(status), statusCode, percentComplete, correlationId, message);
                if (linkPrefix != null) {
                    workItemResponse.addSelfLink(linkPrefix, id);
                }
            }
        }
    }

    public synchronized WorkItemResponse addWorkItem(
            final WorkItemStatus status, final WorkItemStatusCode statusCode, final int percentComplete, final String correlationId, final String message) {
        return this.operationResponse.addWorkItem(status, statusCode, percentComplete, correlationId, message);
    }

    public synchronized void setStatus(final WorkItemStatus status) {
        this.operationResponse.setStatus(status);
    }

    public synchronized void updateOperationSummary() {
        this.operationResponse.updateOperationSummary();
    }

    public synchronized Optional<WorkItemResponse> getWorkItemResponse(final String correlationId) {
        return this.operationResponse.getWorkItemResponse(correlationId);
    }
}
