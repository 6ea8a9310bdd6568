/*
 * Holds the state of one request's response: a resource that starts as an OperationResponse with a
 * random UUID, plus an optional paginated result set. Batch work-item results are merged into that
 * OperationResponse, and getResponse refreshes its summary before returning it.
 */
package com.cyvira.assetservice.providers.mssql.service;

import com.cyvira.assetservice.api.NbIterableResults;
import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemResponse;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;
import java.util.UUID;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * QueryResponseContext has information OperationResponse and paginated results to handle resource state changes.
 */
@Component
@Scope("prototype")
public class QueryResponseContext {

	private CyviRaResource resource = new OperationResponse(UUID.randomUUID().toString());

	private NbIterableResults iterableResource;

	public synchronized CyviRaResource getResponse() {
		if (resource instanceof OperationResponse) {
			((OperationResponse) resource).updateOperationSummary();
		}
		return resource;
	}

	public NbIterableResults getPaginatedResponse() {
		return iterableResource;
	}

	/**
	 * Requires resource to still be an OperationResponse; after setResponse stores another type,
	 * this cast fails.
	 */
	public synchronized void updateBatchResponse(WorkItemResponse workItemResponse) {
		OperationResponse operationResponse = (OperationResponse) resource;
		List<WorkItemResponse> workItemResponseList = operationResponse.getWorkItemResponses();
		// Keeps one entry per correlation id: an existing item with the same id is removed, then
		// the new one is appended at the end.
		if (operationResponse.getWorkItemResponse(workItemResponse.getCorrelationId()).isPresent()) {
			WorkItemResponse response = operationResponse.getWorkItemResponse(workItemResponse.getCorrelationId()).get();
			workItemResponseList.remove(response);
		}
		workItemResponseList.add(workItemResponse);
		operationResponse.setWorkItemResponses(workItemResponseList);
	}

	/**
	 * Unlike the methods that access resource, the paginated-result accessors are not
	 * synchronized.
	 */
	public void setPaginatedResponse(NbIterableResults result) {
		this.iterableResource = result;
	}

	public synchronized void setResponse(CyviRaResource result) {
		this.resource = result;
	}
}
