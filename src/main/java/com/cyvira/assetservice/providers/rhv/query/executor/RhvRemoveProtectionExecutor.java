/*
 * Removes protection plans from RHV assets for a named query and reports the outcome of each
 * request as a work item in an operation response. The response wrapper is built only when the
 * query context has none yet, and it is stored on the context, so a repeated execute call returns
 * the stored response without calling the protection service again. Each request in the
 * "RHVAssetProtectionContext" parameter is passed to RhvAssetProtectionService in list order. A
 * failure is recorded against that request's correlation id, and the loop moves on to the next
 * request.
 */
package com.cyvira.assetservice.providers.rhv.query.executor;

import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.api.dto.namedqueries.ProtectionModificationRequest;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatus;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatusCode;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.NoPermissionException;
import com.cyvira.assetservice.providers.rhv.query.RhvQueryContext;
import com.cyvira.assetservice.providers.rhv.service.RhvAssetProtectionService;
import com.cyvira.assetservice.providers.rhv.util.LocalizableMessageKeys;
import com.cyvira.assetservice.providers.rhv.util.OperationResponseWrapper;
import com.cyvira.assetservicecommon.dto.namedqueries.ProtectionModificationRequestContextDto;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;

@Component
public class RhvRemoveProtectionExecutor implements RhvQueryExecutor {

  @Autowired
  private RhvAssetProtectionService rhvAssetProtectionService;

  @Autowired
  private MessageSource messageSource;

  private static final ILogger LOGGER = LoggerFactory.getLogger(
      RhvRemoveProtectionExecutor.class);

  @Override
  public <T> T execute(RhvQueryContext<? extends CyviRaResource> rhvQueryContext,
      Class<T> resultType) throws AssetServiceException {
    OperationResponseWrapper operationResponseWrapper = rhvQueryContext.getOperationResponseWrapper();
    if (operationResponseWrapper == null) {
      operationResponseWrapper = new OperationResponseWrapper();
      // The operation is named by prefixing the query name with "Rhv_": a query named
      // removeProtection yields "Rhv_removeProtection".
      operationResponseWrapper
          .setOperationResponse(new OperationResponse("Rhv_" +rhvQueryContext
              .getRhvCriteriaQuery()
              .getQueryName()));
      // The wrapper is stored on the context before the request list is validated, so it is
      // already set even when the empty-list check below throws.
      rhvQueryContext.setOperationResponseWrapper(operationResponseWrapper);

      final List<ProtectionModificationRequestContextDto> protectionDtos = (List<ProtectionModificationRequestContextDto>) rhvQueryContext
          .getRhvCriteriaQuery().getParameters().get("RHVAssetProtectionContext");

      // An empty list aborts with a localized INVALID_REQUEST message before any work item is
      // recorded.
      if (protectionDtos.isEmpty()) {
        throw new IllegalArgumentException(
            LocalizableMessageKeys.INVALID_REQUEST.localize(messageSource,rhvQueryContext.getLocale()));
      }

      for (ProtectionModificationRequestContextDto dto : protectionDtos) {
        final ProtectionModificationRequest modificationRequest = dto.getModifyProtection();
        try {
          rhvAssetProtectionService.removeProtectionPlan(modificationRequest, rhvQueryContext);
          // A successful removal adds a work item at progress 100, keyed by the request's
          // correlation id and carrying a localized success message.
          operationResponseWrapper.addWorkItem(new WorkItemStatus("SUCCESS"), null, 100,
              dto.getCorrelationId(), LocalizableMessageKeys.SUCCESS_REMOVE_ASSET_PROTECTION.localize(messageSource, rhvQueryContext.getLocale()));
        }
        catch (NoPermissionException npe) {
          // A permission failure updates the entry for this correlation id with status FAILED,
          // code FORBIDDEN and the exception's error details joined by ", ".
          operationResponseWrapper.updateWorkItemResponse("FAILED", new WorkItemStatusCode(
              "FORBIDDEN"), 100,
              dto.getCorrelationId(),
              String.join(", ", npe.getErrorDetails()));
          LOGGER.error("Failed to remove RHV asset protection:  " + npe.getLocalizedMessage());
        }
        catch (Exception ex) {
          LOGGER.error("Failed to remove RHV asset protection:  " + ex.getLocalizedMessage());
          // Any other exception adds a FAILED work item carrying its localized message. The loop
          // keeps going, so one bad request does not block the rest.
          operationResponseWrapper.addWorkItem(new WorkItemStatus("FAILED"), null, 100,
              dto.getCorrelationId(), ex.getLocalizedMessage());
        }
      }
      // The summary is computed once, after every request in the list has a recorded outcome.
      operationResponseWrapper.updateOperationSummary();
    }
    // resultType.cast throws ClassCastException if the caller asks for a type that the
    // OperationResponse is not.
    return resultType.cast(operationResponseWrapper.getOperationResponse());
  }
}
