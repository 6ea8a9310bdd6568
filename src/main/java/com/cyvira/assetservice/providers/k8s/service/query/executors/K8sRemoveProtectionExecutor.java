/*
 * Removes protection from a batch of Kubernetes assets. The request DTOs come from the criteria
 * query's "K8sAssetProtectionContext" parameter, the protection service's removeProtection is
 * called once per DTO, and one work item per DTO is recorded in an operation response. The wrapper
 * is created and attached to the query context only when the context has none; otherwise nothing
 * is removed and the existing response is returned. Each failure becomes a FAILED work item, so
 * the loop always reaches every DTO.
 */
package com.cyvira.assetservice.providers.k8s.service.query.executors;

import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatus;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatusCode;
import com.cyvira.assetservice.api.exception.BadArgumentException;
import com.cyvira.assetservice.api.exception.NoPermissionException;
import com.cyvira.assetservice.providers.k8s.service.K8sAssetProtectionService;
import com.cyvira.assetservice.providers.k8s.service.query.K8sQuery;
import com.cyvira.assetservice.providers.k8s.service.query.K8sQueryExecutionStrategy;
import com.cyvira.assetservice.providers.k8s.util.OperationResponseWrapper;
import com.cyvira.assetservicecommon.dto.namedqueries.ProtectionModificationRequestContextDto;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;

/**
 * {@link K8sQueryExecutionStrategy} implementation that remove protection
 */
@Component
public class K8sRemoveProtectionExecutor implements K8sQueryExecutionStrategy{

	@Override
	public <T> T execute(K8sQuery k8sQuery, Class<T> resultType) {
		
		// Held in a local variable, so concurrent requests on this singleton do not share it.
		OperationResponseWrapper operationResponseWrapper = k8sQuery.getK8sQueryContext().getOperationResponseWrapper();
		if (operationResponseWrapper == null) {

			// create an operation response object and attach it to the query context
			operationResponseWrapper = new OperationResponseWrapper();
			// The operation name is the query name with a "Kubernetes_" prefix, so a query named
			// bar yields Kubernetes_bar.
			operationResponseWrapper.setOperationResponse(new OperationResponse("Kubernetes_" + k8sQuery.getK8sQueryContext().getK8sCriteriaQuery().getQueryName()));
			// Attaching the wrapper before the loop means a repeated execute on this context finds
			// it and skips the removal work.
			k8sQuery.getK8sQueryContext().setOperationResponseWrapper(operationResponseWrapper);
		
			// The parameter is cast unchecked. An empty list yields a response with no work items,
			// and a missing parameter yields null, which makes the loop throw
			// NullPointerException.
			List<ProtectionModificationRequestContextDto> protectionDtos = (List<ProtectionModificationRequestContextDto>) k8sQuery.getK8sQueryContext().getK8sCriteriaQuery().getParameters().get("K8sAssetProtectionContext");		
				
			for (ProtectionModificationRequestContextDto dto: protectionDtos) {
				try {
	
					// A SUCCESS work item is recorded only after this call returns normally.
					k8sAssetProtectionService.removeProtection(dto, k8sQuery.getK8sQueryContext());
	
					// Success items get a self link formed from the context's link prefix and the
					// targeted asset ID.
					operationResponseWrapper.addWorkItem(new WorkItemStatus("SUCCESS"), null, 100, dto.getCorrelationId(), null)
						.addSelfLink(k8sQuery.getK8sQueryContext().getLinkPrefix(), dto.getModifyProtection().getAssetId());
					LOGGER.debug("Protection details are removed successfully for assetid: " + dto.getModifyProtection().getAssetId() + " CorrelationId: " + dto.getCorrelationId() );
				}
				catch (NoPermissionException npe) {
					// Permission failures record the FORBIDDEN code with the localized
					// unauthorized message in place of the exception text.
					operationResponseWrapper.addWorkItem(new WorkItemStatus("FAILED"), new WorkItemStatusCode("FORBIDDEN"), 100, dto.getCorrelationId(), 
							messageSource.getMessage("assetproviderk8s.error.unauthorized", null, k8sQuery.getK8sQueryContext().getLocale()));
					LOGGER.error("Unable to remove protection for the K8s asset. Operation failed for the correlation ID: " + 
							dto.getCorrelationId() + ". " + npe.getLocalizedMessage());
				}catch (BadArgumentException bex) {
					// Argument errors keep every detail, joined by commas, so details a and b
					// become "a,b".
					operationResponseWrapper.addWorkItem(new WorkItemStatus("FAILED"), null, 100, dto.getCorrelationId(), String.join(",", bex.getErrorDetails()));
					LOGGER.error("Unable to remove protection for the K8s asset. Operation failed for the correlation ID: " + 
							dto.getCorrelationId() + ". " + bex.getErrorDetails());
				}catch (Exception ex) {
					// Other failures store the exception's localized message, which can be null.
					operationResponseWrapper.addWorkItem(new WorkItemStatus("FAILED"), null, 100, dto.getCorrelationId(), ex.getLocalizedMessage());
					LOGGER.error("Unable to remove protection for the K8s asset. Operation failed for the correlation ID: " + 
							dto.getCorrelationId() + ". " + ex.getLocalizedMessage());
				}
	
			}
			// The summary is computed once, after every DTO has been handled.
			operationResponseWrapper.updateOperationSummary();
		}
		
		// The operation response is returned through an unchecked cast to T without using
		// resultType, so a mismatched caller fails with ClassCastException at its own use of the
		// value.
		return (T) operationResponseWrapper.getOperationResponse();

	}

	private static final ILogger LOGGER = LoggerFactory.getLogger(K8sRemoveProtectionExecutor.class);

	@Autowired
	private K8sAssetProtectionService k8sAssetProtectionService;
	
	@Autowired
	private MessageSource messageSource;

}
