/*
 * Deletes a batch of cloud assets and asset groups and records one work-item result per request in
 * an OperationResponse. execute walks the delete requests taken from the query context.
 * deleteAsset validates each request and picks a QueryExecutionStrategy by asset type.
 * deleteCloudGroup or deleteCloudAsset then looks up the target, checks delete access and asks the
 * strategy to unregister and delete it. A failure in one request becomes a FAILED work item and
 * does not stop the batch. The finished response is stored back on the QueryContext, so a later
 * execute on the same context returns it instead of deleting again.
 */
package com.cyvira.assetservice.providers.cloud.service.query;

import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.api.dto.namedqueries.StatusDetails;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatus;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatusCode;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.BadArgumentException;
import com.cyvira.assetservice.api.exception.BadStateException;
import com.cyvira.assetservice.api.exception.NoPermissionException;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.providers.cloud.accesscontrol.CloudCheckAccessHelper;
import com.cyvira.assetservice.providers.cloud.dto.CloudAssetDeleteContextDto;
import com.cyvira.assetservice.providers.cloud.enums.AssetType;
import com.cyvira.assetservice.providers.cloud.model.CloudAsset;
import com.cyvira.assetservice.providers.cloud.repository.AssetRepository;
import com.cyvira.assetservice.providers.cloud.repository.group.AssetGroupRepository;
import com.cyvira.assetservice.providers.cloud.service.QueryContext;
import com.cyvira.assetservice.providers.cloud.service.QueryExecutionStrategy;
import com.cyvira.assetservice.providers.cloud.service.QueryExecutionStrategyFactory;
import com.cyvira.assetservice.providers.cloud.util.CloudLocalizationUtils;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.exception.dataaccess.CouldNotExecuteQueryException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * This is a cloud delete operation of query executor implementation.
 */
@SuppressWarnings("findbugs:SBSC_USE_STRINGBUFFER_CONCATENATION")
@Service
public class CloudDeleteAssetQueryExecutor implements CloudQueryExecutor {

  private static final ILogger LOGGER =
      LoggerFactory.getLogger(CloudDeleteAssetQueryExecutor.class);

  @Autowired
  private CloudCheckAccessHelper cloudCheckAccessHelper;
  /**
   * Supplies the per-asset-type strategy that does the actual unregister-and-delete; deleteAsset
   * asks it once per request.
   */
  @Autowired
  private QueryExecutionStrategyFactory strategyFactory;
  @Autowired
  private CloudLocalizationUtils cloudLocalizationUtils;
  @Autowired
  private FeatureToggle featureToggle;
  @Autowired
  private AssetRepository assetRepository;
  @Autowired
  private AssetGroupRepository groupRepository;

  /**
   * Runs inside one Spring transaction that covers every request in the batch; each request's
   * outcome is added to the response under its correlation id.
   */
  @Override
  @Transactional
  public <T> T execute(QueryContext queryContext, Class<T> type) {

    String who = ":deleteAssets - ";
    OperationResponse operationResponse = queryContext.getOperationResponse();
    // A response already on the context means this batch has run before, so it is returned as is
    // and no delete is repeated.
    if (operationResponse != null) {
      return type.cast(operationResponse);
    }

    // Each new run gets a random operation id.
    operationResponse = new OperationResponse(UUID.randomUUID().toString());
    final List<CloudAssetDeleteContextDto> cloudAssetDeleteContextDtos =
        getNamedQueryParamObjectList(queryContext);
    for (final CloudAssetDeleteContextDto cloudAssetDeleteContextDto : cloudAssetDeleteContextDtos) {
      // Catching per request keeps one failing request from aborting the rest, and a failed
      // request still gets a work item under its correlation id.
      try {

        operationResponse.addWorkItem(cloudAssetDeleteContextDto.getCorrelationId(),
            deleteAsset(queryContext, cloudAssetDeleteContextDto));
      } catch (BadStateException ex) {
        // BadStateException carries a list of details, joined with commas into the localized
        // message, for example the active-protection text from deleteCloudAsset.
        operationResponse
            .addWorkItem(new WorkItemStatus("FAILED"), null, 100,
                cloudAssetDeleteContextDto.getCorrelationId(),
                cloudLocalizationUtils.localize("cloud.errorstring.asset.delete.failed",
                    queryContext.getContext().getLocale(), String.join(",", ex.getErrorDetails())));
        LOGGER.error(who + "Delete asset failed for asset(CorrelationId: "
            + cloudAssetDeleteContextDto.getCorrelationId() + ")" + ex.getLocalizedMessage(), ex);
      } catch (Exception ex) {
        // Any other exception, such as a missing-parameter BadArgumentException from deleteAsset,
        // is reported with its localized message.
        operationResponse.addWorkItem(new WorkItemStatus("FAILED"), null,
            100, cloudAssetDeleteContextDto.getCorrelationId(),
            cloudLocalizationUtils.localize("cloud.errorstring.asset.delete.failed",
                queryContext.getContext().getLocale(), ex.getLocalizedMessage()));
        LOGGER.error(who + "Delete asset failed for asset(CorrelationId: "
            + cloudAssetDeleteContextDto.getCorrelationId() + ")" + ex.getLocalizedMessage(), ex);
      }
    }
    // The summary must be computed after the loop so that it reflects every work item added above.
    operationResponse.updateOperationSummary();
    // Storing the response here is what makes a repeated execute on this context return early at
    // the top.
    queryContext.setOperationResponse(operationResponse);
    return type.cast(operationResponse);
  }

  /**
   * Validates the request, then dispatches by type. Missing targets, permission denials and query
   * failures come back as FAILED StatusDetails; only validation errors and the active-protection
   * state escape as exceptions for execute to record.
   */
  private StatusDetails deleteAsset(final QueryContext queryContext,
      final CloudAssetDeleteContextDto cloudAssetDeleteContextDto) throws AssetServiceException {
    // Both id and type are needed before a strategy can be chosen; a whitespace-only id counts as
    // blank and fails here.
    if (StringUtils.isBlank(cloudAssetDeleteContextDto.getAssetId())) {
      throw new BadArgumentException(cloudLocalizationUtils.localize(
          "cloud.errorstring.invalid.missing.param", queryContext.getContext().getLocale(),
          "assetId"));
    } else if (cloudAssetDeleteContextDto.getAssetType() == null) {
      throw new BadArgumentException(cloudLocalizationUtils.localize(
          "cloud.errorstring.invalid.missing.param", queryContext.getContext().getLocale(),
          "assetType"));
    }

    // The strategy is chosen from the request's asset type, and the same instance is passed to
    // both the group path and the asset path.
    final QueryExecutionStrategy queryExecutionStrategy =
        strategyFactory.getExecutionStrategy(cloudAssetDeleteContextDto.getAssetType());
    
        try {

													// CLOUDGROUP ids are looked up in the group
													// repository, and every other type goes to the asset
													// repository.
													if (cloudAssetDeleteContextDto.getAssetType().equals(AssetType.CLOUDGROUP))
													{
														return deleteCloudGroup(queryContext, cloudAssetDeleteContextDto,
																										queryExecutionStrategy);
													} else
													{
														return deleteCloudAsset(queryContext, cloudAssetDeleteContextDto,
																										queryExecutionStrategy);
													}
    } catch (CouldNotExecuteQueryException e) {
      // A query failure is turned into a FAILED result here, so execute receives it as a normal
      // return value, not as a caught exception.
      LOGGER.error(e.getMessage(), e);
      return new StatusDetails(new WorkItemStatus("FAILED"), null,
          e.getMessage(), 100);
    }

  }

  /**
   * Deletes one cloud asset found by its asset id. Access is checked before protection, so a user
   * without permission gets FORBIDDEN even if the asset is also protected.
   */
  private StatusDetails deleteCloudAsset(final QueryContext queryContext,
      final CloudAssetDeleteContextDto cloudAssetDeleteContextDto,
      final QueryExecutionStrategy queryExecutionStrategy)
    throws CouldNotExecuteQueryException {

    final Optional<CloudAsset> assetOpt = assetRepository.findByAsset_Id(cloudAssetDeleteContextDto.getAssetId());
    if (assetOpt.isPresent()) {

      CloudAsset cloudAsset = assetOpt.get();
      String assetId = cloudAsset.getAsset().getId();
      LOGGER.info("Deleting cloud asset with id: " + assetId);
      try {

        cloudCheckAccessHelper.checkAssetDeleteAccess(
            cloudAsset.getAsset().getAccessControlId(),
            queryContext.getContext().getAuthContext());
        // An asset with any active protection detail is refused; this BadStateException is not
        // caught here and reaches execute.
        if (!cloudAsset.getAsset().getAllActiveProtectionDetails().isEmpty()) {
          throw new BadStateException(Collections.singletonList(
              "Cannot delete asset " + assetId + " because it have active protection plan."));
        }
        // Reached only after both the access check and the protection check pass.
        queryExecutionStrategy.unregisterAndDeleteAsset(assetOpt.get());

        // A successful asset delete carries no message, unlike the group path.
        return new StatusDetails(new WorkItemStatus("SUCCESS"), null, null,
            100);
      } catch (NoPermissionException ex) {
        LOGGER.error(
            "DELETE operation failed for cloud asset. The user does not have permissions to perform the requested operation on asset with id : "
                + assetId);
        return new StatusDetails(new WorkItemStatus("FAILED"),
            new WorkItemStatusCode("FORBIDDEN"),
            "Failed to delete asset due to " + ex.getMessage(),
            100);
      }
    } else {
      // A missing asset becomes a FAILED item with a localized not-found message rather than an
      // exception.
      return new StatusDetails(new WorkItemStatus("FAILED"), null,
          cloudLocalizationUtils.localize("cloud.errorstring.asset.notfound",
              queryContext.getContext().getLocale(), cloudAssetDeleteContextDto.getAssetId()),
          100);
    }

  }

  /**
   * Method to delete the asset group
   */
  private StatusDetails deleteCloudGroup(final QueryContext queryContext,
      final CloudAssetDeleteContextDto cloudAssetDeleteContextDto,
      final QueryExecutionStrategy queryExecutionStrategy)
    throws CouldNotExecuteQueryException {

    // Group deletion verifies only access and skips the active-protection check used for assets.
    final Optional<AssetGroup> cloudGroup = groupRepository.findById(cloudAssetDeleteContextDto.getAssetId());
    if (cloudGroup.isPresent()) {
      String groupId = cloudGroup.get().getId();
      LOGGER.info("Deleting asset group with id: " + groupId);
      try {

        cloudCheckAccessHelper.checkAssetDeleteAccess(cloudGroup.get().getAccessControlId(),
            queryContext.getContext().getAuthContext());
        queryExecutionStrategy.unregisterAndDeleteAsset(cloudGroup.get());

        // A successful group delete carries a localized deleted message.
        return new StatusDetails(new WorkItemStatus("SUCCESS"), null,
            cloudLocalizationUtils.localize("cloud.info.asset.deleted",
                queryContext.getContext().getLocale()),
            100);
      } catch (NoPermissionException ex) {
        LOGGER.error(
            "DELETE operation failed for cloud group. The user does not have permissions to perform the requested operation on group with id : "
                + groupId);
        return new StatusDetails(new WorkItemStatus("FAILED"),
            new WorkItemStatusCode("FORBIDDEN"),
            "Failed to delete group due to " + ex.getMessage(),
            100);
      }
    } else {
      LOGGER.debug(
          "Asset group does not exists with id: " + cloudAssetDeleteContextDto.getAssetId());
      // A missing group becomes a FAILED item with the group not-found message, mirroring the
      // asset case.
      return new StatusDetails(new WorkItemStatus("FAILED"), null,
          cloudLocalizationUtils.localize("cloud.errorstring.asset.group.notfound",
              queryContext.getContext().getLocale(), cloudAssetDeleteContextDto.getAssetId()),
          100);

    }
  }

}
