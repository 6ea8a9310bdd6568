/*
 * Removes protection plans from Nutanix AHV assets and reports the outcome of each request as a
 * work item in an OperationResponse. The first call with a given context reads the request list
 * from the query parameters. It then calls the asset protection service for each entry and records
 * one SUCCESS or FAILED work item keyed by that entry's correlation ID. The wrapper is stored on
 * the context before any work, so a later call with the same context skips all of it and returns
 * the stored response.
 */
package com.cyvira.assetservice.providers.nutanixahv.query.executor;

import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.api.dto.namedqueries.ProtectionModificationRequest;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatus;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatusCode;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.BadArgumentException;
import com.cyvira.assetservice.api.exception.NoPermissionException;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryContext;
import com.cyvira.assetservice.providers.nutanixahv.service.NtnxAssetProtectionService;
import com.cyvira.assetservice.providers.nutanixahv.util.NutanixAhvLocalizableMessageKeys;
import com.cyvira.assetservice.providers.nutanixahv.util.OperationResponseWrapper;
import com.cyvira.assetservicecommon.dto.namedqueries.ProtectionModificationRequestContextDto;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;

@Component
public class NtnxRemoveAssetProtectionExecutor implements NtnxQueryExecutor {

	@Autowired
	private NtnxAssetProtectionService ntnxAssetProtectionService;
	
	@Autowired
	private MessageSource messageSource;

	private static final ILogger LOGGER = LoggerFactory.getLogger(NtnxRemoveAssetProtectionExecutor.class);

	@Override
	public <T> T execute(NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext, Class<T> resultType)
			throws AssetServiceException {
		
		OperationResponseWrapper operationResponseWrapper = ntnxQueryContext.getOperationResponseWrapper();

		if (operationResponseWrapper == null) {
			operationResponseWrapper = new OperationResponseWrapper();
			// The operation is named by prefixing the query name, so a query named X gives AHV_X.
			operationResponseWrapper.setOperationResponse(new OperationResponse("AHV_" + ntnxQueryContext.getNtnxCriteriaQuery().getQueryName()));
			ntnxQueryContext.setOperationResponseWrapper(operationResponseWrapper);

			List<ProtectionModificationRequestContextDto> protectionDtos = (List<ProtectionModificationRequestContextDto>) ntnxQueryContext.getNtnxCriteriaQuery().getParameters()
					.get("NTNXAssetProtectionContext");
			// An empty list is rejected with an unchecked IllegalArgumentException rather than an
			// AssetServiceException, so callers get it outside the declared throws clause and no
			// response is returned.
			if (protectionDtos.isEmpty()) {
				throw new IllegalArgumentException(NutanixAhvLocalizableMessageKeys.INVALID_REQUEST.localize(messageSource, ntnxQueryContext.getLocale()));
			}
			for (ProtectionModificationRequestContextDto dto : protectionDtos) {
				ProtectionModificationRequest modificationRequest = dto.getModifyProtection();
				// Each request has its own try, so a failure only marks that entry FAILED and the
				// loop goes on to the next one.
				try {
					ntnxAssetProtectionService.removeProtectionPlan(modificationRequest, ntnxQueryContext);
					operationResponseWrapper.addWorkItem(new WorkItemStatus("SUCCESS"), null,
							100, dto.getCorrelationId(), NutanixAhvLocalizableMessageKeys.SUCCESS_REMOVE_ASSET_PROTECTION.localize(messageSource, ntnxQueryContext.getLocale()));
				} catch (NoPermissionException npe) {
					// Only a permission failure carries the FORBIDDEN status code, and its error
					// details are joined with a comma and a space into the item message.
					operationResponseWrapper.addWorkItem(new WorkItemStatus("FAILED"),
							new WorkItemStatusCode("FORBIDDEN"),
							100, dto.getCorrelationId(),
							String.join(", ", npe.getErrorDetails()));
					LOGGER.error("Failed to remove Nutanix asset protection:  " + npe.getLocalizedMessage());
				} catch (BadArgumentException bex) {
					// Details here are joined with a bare comma, unlike the permission case.
					operationResponseWrapper.addWorkItem(new WorkItemStatus("FAILED"), null,
							100, dto.getCorrelationId(),
							String.join(",", bex.getErrorDetails()));
					LOGGER.error(
							"Unable to add protection for the Nutanix asset. Operation failed for the correlation ID: "
									+ dto.getCorrelationId() + ". " + bex.getErrorDetails());
				} catch (Exception ex) {
					LOGGER.error("Failed to remove Nutanix asset protection:  " + ex.getLocalizedMessage());
					operationResponseWrapper.addWorkItem(new WorkItemStatus("FAILED"), null,
							100, dto.getCorrelationId(),
							ex.getLocalizedMessage());
				}
			}
			// The summary is recomputed once, after every entry has its item.
			operationResponseWrapper.updateOperationSummary();
		}

		return resultType.cast(operationResponseWrapper.getOperationResponse());
	}

}
