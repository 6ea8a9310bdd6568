/*
 * Tracks an operation made of many work items as a list of per-item responses, and rolls them up
 * into an overall status, percent complete and per-status counts. Items are appended through
 * either addWorkItem overload. updateOperationSummary must then be called, because the four totals
 * have no setters and stay zero until it runs. The rollup compares the string inside each item's
 * WorkItemStatus against IN_PROGRESS, SUCCESS and FAILED.
 */
package com.cyvira.assetservice.api.dto.namedqueries;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

@Type("OperationResponse")
public class OperationResponse extends CyviRaResource {


    @Id
    private String id;

    private WorkItemStatus status;
    private int percentComplete;
    private int totalWorkItems;
    private int totalSuccessfulWorkItems;
    private int totalFailedWorkItems;
    private int totalInProgressWorkItems;

    private List<WorkItemResponse> workItemResponses;

    /**
     * Starts as IN_PROGRESS at 0 percent with an empty mutable list, so items can be appended
     * straight away.
     */
    public OperationResponse(final String id) {
        this.id = id;
        this.percentComplete = 0;
        this.status = new WorkItemStatus("IN_PROGRESS");
        this.workItemResponses = new ArrayList<>();
    }

    public String getId() {
        return this.id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public WorkItemStatus getStatus() {
        return status;
    }

    public void setStatus(final WorkItemStatus status) {
        this.status = status;
    }

    public int getPercentComplete() {
        return this.percentComplete;
    }

    public void setPercentComplete(final int percentComplete) {
        this.percentComplete = percentComplete;
    }

    public int getTotalWorkItems() {
        return this.totalWorkItems;
    }

    public int getTotalSuccessfulWorkItems() {
        return this.totalSuccessfulWorkItems;
    }

    public int getTotalFailedWorkItems() {
        return this.totalFailedWorkItems;
    }

    public int getTotalInProgressWorkItems() {
        return this.totalInProgressWorkItems;
    }

    public List<WorkItemResponse> getWorkItemResponses() {
        return this.workItemResponses;
    }

    /**
     * Replaces the list wholesale, and later addWorkItem calls append to the list passed in here.
     */
    public void setWorkItemResponses(List<WorkItemResponse> workItemResponses) {
        this.workItemResponses = workItemResponses;
    }

    /**
     * StatusDetails takes the message before percentComplete, which is the reverse of this
     * method's parameter order.
     */
    public WorkItemResponse addWorkItem(final WorkItemStatus status, final WorkItemStatusCode statusCode, final int percentComplete, final String correlationId, final String message) {
        final StatusDetails statusDetails = new StatusDetails(status, statusCode, message, percentComplete );
        return addWorkItem(correlationId, statusDetails);
    }

    public WorkItemResponse addWorkItem(final String correlationId, final StatusDetails statusDetails) {
        final WorkItemResponse workItemResponse = new WorkItemResponse(correlationId, statusDetails);
        this.workItemResponses.add(workItemResponse);
        return workItemResponse;
    }

    /**
     * Recomputes status, percent and all four totals from the current item list, so call it again
     * after any item is added or changed.
     */
    public void updateOperationSummary() {
        int inProgressCount = 0;
        int successCount = 0;
        int failedCount = 0;
        int totalCount = getWorkItemResponses().size();
        for (final WorkItemResponse res : getWorkItemResponses()) {
            if (Objects.equals(res.getStatusDetails().getStatus().getStatus(), "IN_PROGRESS")) {
                inProgressCount++;
            }
            if (Objects.equals(res.getStatusDetails().getStatus().getStatus(), "SUCCESS")) {
                successCount++;
            }
            if (Objects.equals(res.getStatusDetails().getStatus().getStatus(), "FAILED")) {
                failedCount++;
            }
        }
        // Any in-progress item keeps the whole operation IN_PROGRESS. Percent is the finished
        // share, truncated by integer division: 3 items with 1 in progress gives 200/3 = 66.
        if (inProgressCount > 0) {
            setStatus(new WorkItemStatus("IN_PROGRESS"));
            final int perComplete = (totalCount - inProgressCount) * 100 / totalCount;
            setPercentComplete(perComplete);
        } else {
            // With nothing in progress the operation counts as done. An empty list also lands here
            // and becomes FAILED, since 0 failed equals 0 total.
            setPercentComplete(100);
            // All items failed gives FAILED. Some but not all succeeded, for example 3 success and
            // 1 failed, gives PARTIAL_SUCCESS. Otherwise the result is SUCCESS.
            if (failedCount == totalCount) {
                setStatus(new WorkItemStatus("FAILED"));
            } else if ((successCount > 0) && (successCount < totalCount)) {
                setStatus(new WorkItemStatus("PARTIAL_SUCCESS"));
            } else {
                setStatus(new WorkItemStatus("SUCCESS"));
            }
        }
        this.totalWorkItems = totalCount;
        this.totalSuccessfulWorkItems = successCount;
        this.totalFailedWorkItems = failedCount;
        this.totalInProgressWorkItems = inProgressCount;
    }

    /**
     * Returns the first item whose correlation id matches, or an empty Optional; a later item with
     * the same id is never returned.
     */
    public Optional<WorkItemResponse> getWorkItemResponse(final String correlationId) {
        return this.workItemResponses.stream().filter(p -> p.getCorrelationId().equals(correlationId)).findFirst();
    }
}
