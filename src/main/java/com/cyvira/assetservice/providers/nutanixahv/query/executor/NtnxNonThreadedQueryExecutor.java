/*
 * Creates or updates AHV assets by handing the whole batch to one query service, chosen by query
 * name and resource type. Every object in the "objectList" parameter is first registered as an
 * IN_PROGRESS work item keyed by its correlation ID. The wrapper is then attached to the context,
 * and the service is run through runMethod. The operation summary is recomputed on every call,
 * including when an existing wrapper is reused.
 */
package com.cyvira.assetservice.providers.nutanixahv.query.executor;

import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatus;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetWriteContextDto;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxCriteriaQuery;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryContext;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryName;
import com.cyvira.assetservice.providers.nutanixahv.query.service.BaseNtnxQueryService;
import com.cyvira.assetservice.providers.nutanixahv.query.service.NtnxQueryServiceFactory;
import com.cyvira.assetservice.providers.nutanixahv.query.service.PostNtnxClusterQueryService;
import com.cyvira.assetservice.providers.nutanixahv.util.NtnxAssetResourceType;
import com.cyvira.assetservice.providers.nutanixahv.util.OperationResponseWrapper;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NtnxNonThreadedQueryExecutor implements NtnxQueryExecutor {
		
	@Autowired
	BeanFactory beanFactory;

	@Autowired
	PostNtnxClusterQueryService postNtnxClusterQueryService;

	@Autowired
	NtnxQueryServiceFactory ntnxQueryServiceFactory;

	@SuppressWarnings("unchecked")
	@Override
	public <T> T execute(NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext, Class<T> resultType)
			throws AssetServiceException {

		NtnxCriteriaQuery<CyviRaResource> criteriaQuery = 
				(NtnxCriteriaQuery<CyviRaResource>)ntnxQueryContext.getNtnxCriteriaQuery();

		OperationResponseWrapper operationResponseWrapper = ntnxQueryContext.getOperationResponseWrapper();	
		if(operationResponseWrapper == null) {
			operationResponseWrapper = new OperationResponseWrapper();
			operationResponseWrapper.setOperationResponse
			(new OperationResponse("AHV_" + criteriaQuery.getQueryName()));

			// The list must be non-empty: its first element decides the resource type, and get(0)
			// throws IndexOutOfBoundsException on an empty list.
			List<NtnxAssetWriteContextDto> postDtoList = (List<NtnxAssetWriteContextDto>) 
					ntnxQueryContext.getNtnxCriteriaQuery().getParameters().get("objectList");

			//Initialising the work items
			for (NtnxAssetWriteContextDto postDto : postDtoList) {
				// This adds one item per DTO, so a list of three DTOs yields three IN_PROGRESS
				// items at progress 0 before any service work starts.
				operationResponseWrapper.addWorkItem(new WorkItemStatus("IN_PROGRESS"), 
						null, 0, postDto.getCorrelationId(), "IN PROGRESS");
			}
			
			// Only the first DTO's type is read, and the whole list goes to the single service
			// chosen for that type.
			NtnxAssetResourceType ntnxResourceType = postDtoList.get(0).getType();

			// The wrapper is attached before the service is built and run, so the service, which
			// receives the context, can reach the work items.
			ntnxQueryContext.setOperationResponseWrapper(operationResponseWrapper);

			BaseNtnxQueryService ntnxQueryService = 
					ntnxQueryServiceFactory.getServiceByQueryName(NtnxQueryName.getByName(ntnxQueryContext), ntnxQueryContext, ntnxResourceType);

			ntnxQueryService.runMethod();
		} else {
			operationResponseWrapper = ntnxQueryContext.getOperationResponseWrapper();
		}

		// This runs for both new and reused wrappers, and only after runMethod returns.
		operationResponseWrapper.updateOperationSummary();
		ntnxQueryContext.setOperationResponseWrapper(operationResponseWrapper);
		return resultType.cast(operationResponseWrapper.getOperationResponse());
	}
}
