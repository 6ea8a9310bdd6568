/*
 * Deletes a batch of AHV assets for one query context and reports the outcome as an operation
 * response. The delete contexts come from the criteria query parameter "NTNXAssetDeleteContext",
 * and each is handed to the delete service in turn. A failure on one is recorded against its
 * correlation ID without stopping the rest. A response wrapper already stored on the context means
 * the work is done: no deletes run and its existing response is returned.
 */
package com.cyvira.assetservice.providers.nutanixahv.query.executor;

import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetDeleteContextDto;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryContext;
import com.cyvira.assetservice.providers.nutanixahv.query.service.NtnxAssetDeleteService;
import com.cyvira.assetservice.providers.nutanixahv.util.OperationResponseWrapper;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NtnxDeleteAssetQueryExecutor implements NtnxQueryExecutor {

	private final static ILogger LOGGER = LoggerFactory.getLogger(NtnxQueryExecutor.class);

	@Autowired
	private NtnxAssetDeleteService ntnxAssetDeleteService;

	@SuppressWarnings("unchecked")
	@Override
	public <T> T execute(NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext, Class<T> resultType)
			throws AssetServiceException {
		// A null context is rejected before any parameter is read, because every later step
		// dereferences it.
		if (ntnxQueryContext == null) {
			LOGGER.error("Invalid query context received");
			throw new AssetServiceException();
		}
		final List<NtnxAssetDeleteContextDto> ntnxDeleteDtos = (List<NtnxAssetDeleteContextDto>) ntnxQueryContext
				.getNtnxCriteriaQuery().getParameters().get("NTNXAssetDeleteContext");
		OperationResponseWrapper operationResponseWrapper = ntnxQueryContext.getOperationResponseWrapper();
		if (operationResponseWrapper == null) {
			operationResponseWrapper = new OperationResponseWrapper();
			operationResponseWrapper.setOperationResponse                
			(new OperationResponse("AHV_" + ntnxQueryContext.getNtnxCriteriaQuery().getQueryName()));
			// The wrapper is attached before the loop, so the delete service, which receives the
			// same context, can already see it.
			ntnxQueryContext.setOperationResponseWrapper(operationResponseWrapper);
			for(NtnxAssetDeleteContextDto dto : ntnxDeleteDtos) {
				LOGGER.debug("Deleting AHV asset for correlationID: " + dto.getCorrelationId());
				try {
					ntnxAssetDeleteService.deleteNtnxAsset(ntnxQueryContext, dto);
				} catch (Exception ex) {
					// The failure is recorded as FAILED with progress 100 and the exception
					// message, and the loop moves on to the next DTO.
					operationResponseWrapper.updateWorkItemResponse("FAILED", null,  100, 
							dto.getCorrelationId(), ex.getLocalizedMessage());
					LOGGER.error("AHV Asset DELETE failed." + ex);
				}
			}
			
			// The summary is rolled up once, after every DTO has been tried.
			operationResponseWrapper.updateOperationSummary();
			ntnxQueryContext.setOperationResponseWrapper(operationResponseWrapper);
		} else {
			operationResponseWrapper = ntnxQueryContext.getOperationResponseWrapper();
		}
		
		return resultType.cast(operationResponseWrapper.getOperationResponse());
	}

}
