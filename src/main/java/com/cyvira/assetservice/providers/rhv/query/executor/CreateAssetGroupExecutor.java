/*
 * Creates RHV asset groups from the request's RHVAssetWriteContext list through the qualified
 * write service and returns the collected OperationResponse. A new response wrapper is stored on
 * the query context before any group is processed, and the create path runs only when the context
 * has no wrapper yet, so a repeat call on the same context returns the existing response without
 * writing again.
 */
package com.cyvira.assetservice.providers.rhv.query.executor;

import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatus;
import com.cyvira.assetservice.providers.rhv.dto.RhvAssetGroupDto;
import com.cyvira.assetservice.providers.rhv.dto.RhvAssetWriteContextDto;
import com.cyvira.assetservice.providers.rhv.query.RhvQueryContext;
import com.cyvira.assetservice.providers.rhv.service.RhvAssetWriteContextService;
import com.cyvira.assetservice.providers.rhv.util.OperationResponseWrapper;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class CreateAssetGroupExecutor implements RhvQueryExecutor {

	private static final ILogger LOGGER = LoggerFactory.getLogger(CreateAssetGroupExecutor.class);

	@Autowired
	@Qualifier("createRhvAssetGroup")
	private RhvAssetWriteContextService<RhvAssetWriteContextDto, RhvAssetGroupDto> rhvAssetGroupService;

	/**
	 * create the RHV asset groups of the request and return the operation response
	 *
	 * @param rhvQueryContext
	 * @param resultType
	 */
	@Override
	public <T> T execute(RhvQueryContext<? extends CyviRaResource> rhvQueryContext, Class<T> resultType) {
		OperationResponseWrapper operationResponseWrapper = rhvQueryContext.getOperationResponseWrapper();
		if (operationResponseWrapper == null) {
			operationResponseWrapper = new OperationResponseWrapper();
			// The operation name joins the query name with a fixed suffix, e.g. query createGroups
			// gives Rhv_createGroups_vmGroup.
			operationResponseWrapper.setOperationResponse(new OperationResponse("Rhv_"+rhvQueryContext.getRhvCriteriaQuery().getQueryName()+"_"+"vmGroup"));
			rhvQueryContext.setOperationResponseWrapper(operationResponseWrapper);
			
			List<RhvAssetWriteContextDto> assetGroupWriteDtos = (List<RhvAssetWriteContextDto>) rhvQueryContext
				.getRhvCriteriaQuery().getParameters()
				.get("RHVAssetWriteContext");

			if (assetGroupWriteDtos.isEmpty()) {
				throw new IllegalArgumentException("Invalid request received");
			}
			// Add all work items to wrapper linked with correlation id, so that individual status can be updated on the result of each dto update
			final OperationResponseWrapper responseWrapper = operationResponseWrapper;
			assetGroupWriteDtos.stream().forEach(assetGroup -> 
				responseWrapper.addWorkItem(new WorkItemStatus("IN_PROGRESS"), null, 0, assetGroup.getCorrelationId(), "IN PROGRESS"));
			
			for (RhvAssetWriteContextDto assetGroupDto : assetGroupWriteDtos) {
				String correlationId = assetGroupDto.getCorrelationId();
				// Each DTO runs in its own try so that a failure marks only its own work item
				// FAILED with the exception message and the loop goes on to the remaining DTOs.
				try {
					rhvAssetGroupService.service(assetGroupDto, rhvQueryContext);
				} catch (Exception ex) {
					operationResponseWrapper.updateWorkItemResponse("FAILED", null, 100, correlationId, ex.getLocalizedMessage());
					LOGGER.error("RHV Asset Group POST failed with correlationId:" + correlationId + ex.getLocalizedMessage());
				}
			}
			// The summary is built after the loop, so it reflects the per-item statuses as they
			// stand once every DTO has been tried.
			operationResponseWrapper.updateOperationSummary();
		}
		// The cast throws ClassCastException when resultType cannot hold an OperationResponse.
		return resultType.cast(operationResponseWrapper.getOperationResponse());
	}
}
