/*
 * Applies a batch of cloud asset updates and reports each one as a work item in an
 * OperationResponse. execute stores a new response on the QueryContext, then adds an IN_PROGRESS
 * item for every write dto. For each dto it validates the dto, loads the CloudAsset through the
 * default execution strategy, checks update access, copies the changes with Util.updateAsset and
 * saves. Any exception marks that item FAILED, and processing continues with the next dto. After
 * the loop all query parameters are cleared and the summary is refreshed; a later call on the same
 * context only refreshes and returns the stored response.
 */
package com.cyvira.assetservice.providers.cloud.service.query;

import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.api.dto.namedqueries.StatusDetails;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemResponse;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatus;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.BadArgumentException;
import com.cyvira.assetservice.providers.cloud.accesscontrol.CloudCheckAccessHelper;
import com.cyvira.assetservice.providers.cloud.dto.CloudWriteContextDto;
import com.cyvira.assetservice.providers.cloud.dto.CloudWriteDto;
import com.cyvira.assetservice.providers.cloud.model.CloudAsset;
import com.cyvira.assetservice.providers.cloud.service.QueryContext;
import com.cyvira.assetservice.providers.cloud.service.QueryExecutionStrategy;
import com.cyvira.assetservice.providers.cloud.service.QueryExecutionStrategyFactory;
import com.cyvira.assetservice.providers.cloud.util.CloudLocalizationUtils;
import com.cyvira.assetservice.providers.cloud.util.Util;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class CloudUpdateAssetsQueryExecutor implements CloudQueryExecutor {

    private static final ILogger LOGGER = LoggerFactory.getLogger(CloudUpdateAssetsQueryExecutor.class);

    @Autowired
    private CloudCheckAccessHelper cloudCheckAccessHelper;

    @Autowired
    private QueryExecutionStrategyFactory strategyFactory;

    @Autowired
    private CloudLocalizationUtils cloudLocalizationUtils;

    @Override
    public <T> T execute(QueryContext queryContext, Class<T> type) throws AssetServiceException {

        // Create new operation response
        OperationResponse operationResponse = queryContext.getOperationResponse();
        // An existing response short-circuits the batch: its summary is recomputed and it is
        // returned without processing any dto again.
        if (null != operationResponse) {
            operationResponse.updateOperationSummary();
            return type.cast(operationResponse);
        }

        // A random UUID string identifies the operation, and the response is placed on the context
        // before the loop starts.
        operationResponse = new OperationResponse(UUID.randomUUID().toString());
        queryContext.setOperationResponse(operationResponse);
        // Create work items collection to operation response
        List<WorkItemResponse> workItemResponses = new ArrayList<>();
        operationResponse.setWorkItemResponses(workItemResponses);

        // Get list of assets from context
        List<CloudWriteContextDto> writeDtos = getNamedQueryParamObjectList(queryContext);

        // Process each asset
        for (CloudWriteContextDto dto : writeDtos) {

            // Create status details and work item response
            StatusDetails statusDetails = new StatusDetails(new WorkItemStatus("IN_PROGRESS"), null, null, 0);
            // The item is created at 0 percent and added before validation. So every dto, even one
            // that fails at once, gets exactly one item, in input order.
            WorkItemResponse workItemResponse = new WorkItemResponse(dto.getCorrelationId(), statusDetails);
            workItemResponses.add(workItemResponse);

            try {
                // Validate write dto
                validateUpdateAssetsParams(dto.getAsset(), queryContext);

                QueryExecutionStrategy queryExecutionStrategy = this.strategyFactory.getDefaultExecutionStrategy();
                // A missing asset throws AssetServiceException with a fixed English text, which
                // the catch below stores as the item's message.
                CloudAsset cloudAsset = queryExecutionStrategy.getRepository()
                        .findCloudAssetByGuid(dto.getAsset().getId())
                        .orElseThrow(() -> new AssetServiceException("Asset not found."));

                // Check access for asset
                cloudCheckAccessHelper.checkAssetUpdateAccess(cloudAsset.getAsset().getAccessControlId(),
                        queryContext.getContext().getAuthContext());

                // Update
                Util.updateAsset(cloudAsset, dto.getAsset());

                // Save
                queryExecutionStrategy.getRepository().saveAsset(cloudAsset);

                // SUCCESS is set only after the save returns; the self link is built from the
                // context's link prefix and the saved asset's id.
                workItemResponse.getStatusDetails().setStatus(new WorkItemStatus("SUCCESS"));

                // Add self link to response
                workItemResponse.addSelfLink(queryContext.getLinkPrefix(), cloudAsset.getAsset().getId());
            } catch (Exception e) {
                // Any failure, including validation and access denial, stores the raw exception
                // message rather than a localized one and marks the item FAILED; the loop then
                // continues with the next dto.
                statusDetails.setMessage(e.getMessage());
                statusDetails.setStatus(new WorkItemStatus("FAILED"));
                LOGGER.error("Error while updating asset: " + dto.toString());
            } finally {
                // finally sets 100 percent on both the success and failure paths, so no item is
                // left at 0.
                workItemResponse.getStatusDetails().setPercentComplete(100);
            }
        }

        // Clear list of assets from query context
        queryContext.getParameters().clear();

        // Return result
        operationResponse.updateOperationSummary();
        return type.cast(operationResponse);
    }

    /**
     * Collects at most one error: a null dto reports the asset parameter, and otherwise a null,
     * empty or whitespace id reports id. Any error is joined with ", " into a single
     * BadArgumentException.
     */
    private void validateUpdateAssetsParams(final CloudWriteDto createDto,
            final QueryContext queryContext) throws BadArgumentException {
        List<String> errors = new ArrayList<>();
        if (null == createDto) {
            errors.add(cloudLocalizationUtils.localize("cloud.errorstring.invalid.missing.param", queryContext.getContext().getLocale(), " asset "));
        } else {
            // Check if createDto has valid id
            if (StringUtils.isBlank(createDto.getId())) {
                errors.add(cloudLocalizationUtils.localize("cloud.errorstring.invalid.missing.param", queryContext.getContext().getLocale(), " id "));
            }
        }
        if (!errors.isEmpty()) {
            throw new BadArgumentException(org.apache.commons.lang3.StringUtils.join(errors, ", "));
        }
    }
}
