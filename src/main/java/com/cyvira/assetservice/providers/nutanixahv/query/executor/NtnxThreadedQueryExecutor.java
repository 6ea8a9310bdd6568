/*
 * Starts a Nutanix AHV write query on a separate thread and returns at once with a response whose
 * work items are all IN_PROGRESS. On the first call with a context, it registers one item per
 * input object, stores the wrapper on the context, picks the query service and starts the thread.
 * Later calls with the same context only refresh the summary of the stored wrapper and return it.
 */
package com.cyvira.assetservice.providers.nutanixahv.query.executor;

import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatus;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.providers.nutanixahv.converter.NtnxAssetObjectConverter;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetWriteContextDto;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxCriteriaQuery;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryContext;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryName;
import com.cyvira.assetservice.providers.nutanixahv.query.service.BaseNtnxQueryService;
import com.cyvira.assetservice.providers.nutanixahv.query.service.NtnxQueryServiceFactory;
import com.cyvira.assetservice.providers.nutanixahv.util.NtnxAssetResourceType;
import com.cyvira.assetservice.providers.nutanixahv.util.OperationResponseWrapper;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Runs the query service on a background thread and returns the in-progress response.
 */
@Component
public class NtnxThreadedQueryExecutor implements NtnxQueryExecutor {

	@Autowired
	NtnxAssetObjectConverter ntnxAssetObjConverter;
	
	@Autowired
	NtnxQueryServiceFactory ntnxQueryServiceFactory;
	
	@Autowired
	BeanFactory beanFactory;
	
	@Override
	public <T> T execute(NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext, Class<T> resultType) 
			throws AssetServiceException {

		BaseNtnxQueryService ntnxQueryService;
		NtnxCriteriaQuery<CyviRaResource> criteriaQuery = (NtnxCriteriaQuery<CyviRaResource>) ntnxQueryContext.getNtnxCriteriaQuery();
		
		OperationResponseWrapper operationResponseWrapper = ntnxQueryContext.getOperationResponseWrapper();
		
		if (operationResponseWrapper == null) {
			operationResponseWrapper = new OperationResponseWrapper();
			operationResponseWrapper.setOperationResponse(new OperationResponse("AHV_" + criteriaQuery.getQueryName()));
			// The object list must not be empty, because the resource type for the whole batch is
			// taken from the first entry, so every entry is served by the service chosen for that
			// first type.
			List<NtnxAssetWriteContextDto> postDtoList = (List<NtnxAssetWriteContextDto>) ntnxQueryContext.getNtnxCriteriaQuery().getParameters().get("objectList");
            NtnxAssetResourceType ntnxResourceType = postDtoList.get(0).getType();
            for (NtnxAssetWriteContextDto postDto : postDtoList) {
                operationResponseWrapper.addWorkItem(new WorkItemStatus("IN_PROGRESS"), null,
                        0, postDto.getCorrelationId(), "IN PROGRESS");
            }

            // The wrapper is put on the context before the service is looked up and the thread is
            // started, so the context already carries it when the background work begins.
            ntnxQueryContext.setOperationResponseWrapper(operationResponseWrapper);

			ntnxQueryService = ntnxQueryServiceFactory.getServiceByQueryName(NtnxQueryName.getByName(ntnxQueryContext), ntnxQueryContext, ntnxResourceType);

			// The thread is started and never joined, so execute returns while the service may
			// still be running.
			Thread postAssetThread = new Thread(() -> ntnxQueryService.runMethod());
			postAssetThread.start();
		} else {
			operationResponseWrapper = ntnxQueryContext.getOperationResponseWrapper();
		}
		
		// This runs on both paths, so a polling call recomputes the summary from whatever state
		// the items hold at that moment.
		operationResponseWrapper.updateOperationSummary();
		ntnxQueryContext.setOperationResponseWrapper(operationResponseWrapper);
		return resultType.cast(operationResponseWrapper.getOperationResponse());
			
	}
}
