/*
 * Updates the RHV asset groups listed in a query's "RHVAssetWriteContext" parameter and reports
 * each group's outcome as a work item. Every group is first registered as IN_PROGRESS at progress
 * 0. Each group is then passed to the write-context service qualified "updateRhvAssetGroup", and
 * its entry is moved to SUCCESS or FAILED at progress 100. The response wrapper is created only
 * when the context has none and is kept on the context, so a repeated execute returns the existing
 * response without touching any group again.
 */
package com.cyvira.assetservice.providers.rhv.query.executor;

import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatus;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.NoDataException;
import com.cyvira.assetservice.api.exception.NoPermissionException;
import com.cyvira.assetservice.providers.rhv.dto.RhvAssetGroupWriteDto;
import com.cyvira.assetservice.providers.rhv.dto.RhvAssetWriteContextDto;
import com.cyvira.assetservice.providers.rhv.query.RhvQueryContext;
import com.cyvira.assetservice.providers.rhv.service.RhvAssetWriteContextService;
import com.cyvira.assetservice.providers.rhv.util.LocalizableMessageKeys;
import com.cyvira.assetservice.providers.rhv.util.OperationResponseWrapper;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;

@Component
public class UpdateAssetGroupExecutor implements RhvQueryExecutor {

  private static final ILogger LOGGER = LoggerFactory.getLogger(UpdateAssetGroupExecutor.class);

  @Autowired
  @Qualifier("updateRhvAssetGroup")
  private RhvAssetWriteContextService<RhvAssetWriteContextDto, RhvAssetGroupWriteDto> rhvAssetGroupService;

  @Autowired
  private MessageSource messageSource;

  @Override
  public <T> T execute(RhvQueryContext<? extends CyviRaResource> rhvQueryContext,
      Class<T> resultType) throws AssetServiceException {

    OperationResponseWrapper operationResponseWrapper = rhvQueryContext.getOperationResponseWrapper();
    if (operationResponseWrapper == null) {
      operationResponseWrapper = new OperationResponseWrapper();
      // The operation name also appends "_vmGroup": a query named updateGroup gives
      // "Rhv_updateGroup_vmGroup".
      operationResponseWrapper
          .setOperationResponse(new OperationResponse("Rhv_" + rhvQueryContext
              .getRhvCriteriaQuery()
              .getQueryName() + "_" + "vmGroup"));
      rhvQueryContext.setOperationResponseWrapper(operationResponseWrapper);

      final List<RhvAssetWriteContextDto> assetGroupWriteDtos = (List<RhvAssetWriteContextDto>) rhvQueryContext
          .getRhvCriteriaQuery().getParameters().get("RHVAssetWriteContext");

      // An empty list is rejected with a localized INVALID_REQUEST message before any work item
      // exists, although the new wrapper is already on the context.
      if (assetGroupWriteDtos.isEmpty()) {
        throw new IllegalArgumentException(
            LocalizableMessageKeys.INVALID_REQUEST.localize(messageSource, rhvQueryContext.getLocale()));
  }

      // The lambda below needs an effectively final reference, and operationResponseWrapper is
      // assigned more than once above.
      final OperationResponseWrapper wrapper = operationResponseWrapper;
      // Every correlation id gets an entry before any service call runs. The loop then only
      // updates these entries, so this step must come first.
      assetGroupWriteDtos.stream().forEach(assetGroup -> wrapper.addWorkItem(
          new WorkItemStatus("IN_PROGRESS"), null, 0, assetGroup.getCorrelationId(),
          "IN PROGRESS"));

      for (RhvAssetWriteContextDto assetGroupDto : assetGroupWriteDtos) {
        try {
          // Groups are processed one at a time in list order. The outcome of one group does not
          // affect the others.
          rhvAssetGroupService.service(assetGroupDto, rhvQueryContext);
          operationResponseWrapper.updateWorkItemResponse("SUCCESS", null, 100,
              assetGroupDto.getCorrelationId(), "UPDATED");
        } catch (NoPermissionException | NoDataException e) {
          // Permission and missing-data exceptions carry error details, which are joined with ", "
          // to form the FAILED message.
          operationResponseWrapper.updateWorkItemResponse("FAILED", null, 100,
              assetGroupDto.getCorrelationId(), String.join(", ", e.getErrorDetails()));
          LOGGER.error(
              "RHV Asset Group update failed with correlationId:" + assetGroupDto.getCorrelationId() + String
                  .join(", ", e.getErrorDetails()));
        } catch (Exception ex) {

          // Any other exception is recorded with its localized message, and the loop continues
          // with the next group.
          operationResponseWrapper.updateWorkItemResponse("FAILED", null, 100,
              assetGroupDto.getCorrelationId(), ex.getLocalizedMessage());
          LOGGER.error("RHV Asset Group update failed with correlationId:" +
              ""
              + assetGroupDto.getCorrelationId()
              + ex.getLocalizedMessage());
        }
      }
      // The summary is built only after every group has left the IN_PROGRESS state.
      operationResponseWrapper.updateOperationSummary();
    }
    // Unchecked cast: a wrong resultType is not caught here and only fails where the caller uses
    // the result.
    return (T) operationResponseWrapper.getOperationResponse();
  }
}
