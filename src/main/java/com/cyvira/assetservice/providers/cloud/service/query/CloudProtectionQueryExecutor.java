/*
 * Applies add-protection or remove-protection requests to cloud assets or asset groups, and
 * records one work item per request in an OperationResponse. execute takes the request list from
 * the query parameters and runs each request through addOrRemoveAssetsProtections. It turns any
 * exception into a FAILED work item, so one bad request does not stop the rest. Each target is
 * looked up first as an asset through the default execution strategy's repository, and only then
 * as a group through assetGroupRepository. Protect access is checked before any write, and
 * protection records are keyed by subscription id. The finished response is stored on the
 * QueryContext, and a context that already carries one is answered from it without reprocessing.
 */
package com.cyvira.assetservice.providers.cloud.service.query;

import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.api.dto.namedqueries.ProtectionModificationRequest;
import com.cyvira.assetservice.api.dto.namedqueries.StatusDetails;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatus;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatusCode;
import com.cyvira.assetservice.api.exception.BadArgumentException;
import com.cyvira.assetservice.api.exception.NoPermissionException;
import com.cyvira.assetservice.assetdbmodel.model.ActiveProtectionDetails;
import com.cyvira.assetservice.assetdbmodel.model.Asset;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroupActiveProtectionDetails;
import com.cyvira.assetservice.providers.cloud.accesscontrol.CloudCheckAccessHelper;
import com.cyvira.assetservice.providers.cloud.repository.AssetRepository;
import com.cyvira.assetservice.providers.cloud.repository.group.AssetGroupRepository;
import com.cyvira.assetservice.providers.cloud.service.QueryContext;
import com.cyvira.assetservice.providers.cloud.service.QueryExecutionStrategy;
import com.cyvira.assetservice.providers.cloud.service.QueryExecutionStrategyFactory;
import com.cyvira.assetservice.providers.cloud.util.CloudLocalizationUtils;
import com.cyvira.assetservicecommon.dto.namedqueries.ProtectionModificationRequestContextDto;
import com.cyvira.assetservicecommon.dto.namedqueries.ProtectionModificationRequestDto;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.exception.dataaccess.CouldNotExecuteQueryException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class CloudProtectionQueryExecutor implements CloudQueryExecutor {

    private static final ILogger LOGGER = LoggerFactory.getLogger(CloudProtectionQueryExecutor.class);

    /**
     * Checks protect access for both assets and groups; a NoPermissionException from a request is
     * reported by execute as a FORBIDDEN work item.
     */
    @Autowired
    private CloudCheckAccessHelper cloudCheckAccessHelper;

    /**
     * Supplies the default QueryExecutionStrategy, whose repository serves asset lookups and every
     * protection-record read, save and delete.
     */
    @Autowired
    private QueryExecutionStrategyFactory strategyFactory;

    /**
     * Builds localized error messages from message keys and arguments for the request context's
     * locale.
     */
    @Autowired
    private CloudLocalizationUtils cloudLocalizationUtils;

    @Autowired
    private FeatureToggle featureToggle;

    @Autowired
    private AssetRepository assetRepository;

    /**
     * Used only for the group fallback lookup, when no asset matches the request's assetId.
     */
    @Autowired
    private AssetGroupRepository assetGroupRepository;

    /**
     * If the context already holds an OperationResponse, that response is returned unchanged, so
     * repeated calls for the same context do not reapply protections. Otherwise every request in
     * the parameter list is processed under a fresh operation id. Each request ends with one work
     * item at 100 percent: SUCCESS, FAILED for not found or any error, or FAILED with status code
     * FORBIDDEN when access is denied.
     */
    @Override
    public <T> T execute(QueryContext queryContext, Class<T> type) {
        String who = ":execute - ";
        // Create new operation response
        OperationResponse operationResponse = queryContext.getOperationResponse();
        if (null != operationResponse) {
            return type.cast(operationResponse);
        }
        // A random UUID string identifies this operation; the response is attached to the context
        // only after all requests are processed.
        operationResponse = new OperationResponse(UUID.randomUUID().toString());
        // Get list of modifyProtectionRequest for existing assets
        List<ProtectionModificationRequestContextDto> modificationRequestContextDtos = getNamedQueryParamObjectList(queryContext);
        // Process each modifyProtectionRequest
        for (ProtectionModificationRequestContextDto modificationRequestContextDto : modificationRequestContextDtos) {
            // Each request is handled in its own try, so a failure is recorded against its
            // correlation id and the loop moves on to the next request.
            try {
                addOrRemoveAssetsProtections(queryContext, modificationRequestContextDto, operationResponse);
            } catch (NoPermissionException ex) {
                // Access denial is caught before the general handler, so it gets the FORBIDDEN
                // status code instead of a null code; its message is the raw exception text, not a
                // localized key.
                LOGGER.error("Cloud asset add or remove protection failed. The user does not have permissions to perform the requested operation ");
                operationResponse.addWorkItem(
                        new WorkItemStatus("FAILED"),
                        new WorkItemStatusCode("FORBIDDEN"),
                        100,
                        modificationRequestContextDto.getCorrelationId(),
                        "Failed to add or remove protection due to " + ex.getMessage()
                );
            } catch (Exception ex) {
                // Every other exception becomes a FAILED work item with no status code. This
                // covers BadArgumentException from validation, the record-not-found checks and the
                // already-exists check. The message is the localized modify-failed text wrapping
                // the exception's localized message.
                operationResponse.addWorkItem(
                        new WorkItemStatus("FAILED"),
                        null,
                        100,
                        modificationRequestContextDto.getCorrelationId(),
                        cloudLocalizationUtils.localize("cloud.errorstring.asset.protection.modifyfailed",
                                queryContext.getContext().getLocale(),
                                ex.getLocalizedMessage())
                );
                LOGGER.error(who + "Protection modification failed for asset(CorrelationId: "
                        + modificationRequestContextDto.getCorrelationId() + ")" + ex.getLocalizedMessage());
            }
        }
        // The summary is recomputed from the work items before the response is stored, so a later
        // call that returns it early sees the finished summary.
        operationResponse.updateOperationSummary();
        queryContext.setOperationResponse(operationResponse);
        return type.cast(operationResponse);
    }

    /**
     * Handles one request: checks its type and required fields, resolves the target, checks
     * protect access and applies the add or the remove. Success and not-found are recorded here as
     * work items; any exception thrown is left for execute to record.
     */
    private void addOrRemoveAssetsProtections(QueryContext queryContext,
                                              ProtectionModificationRequestContextDto modificationRequestContextDto,
                                              OperationResponse operationResponse)
            throws BadArgumentException, CouldNotExecuteQueryException {
        //Validation and add asset protection details to the request in the Asset object
        ProtectionModificationRequest modificationRequest = modificationRequestContextDto.getModifyProtection();
        // Only the exact query name add-assets-protection selects adding; any other query name
        // takes the remove path.
        boolean isAddAssetProtection = "add-assets-protection".equals(queryContext.getQueryName());
        // A null request also fails this instanceof test. So both a missing and a wrongly typed
        // request raise BadArgumentException, naming the request parameter that belongs to the
        // chosen direction.
        if (!(modificationRequest instanceof ProtectionModificationRequestDto)) {
            throw new BadArgumentException(
                    cloudLocalizationUtils.localize(
                            "cloud.errorstring.invalid.missing.param",
                            queryContext.getContext().getLocale(),
                            isAddAssetProtection ? "addAssetsProtectionRequest" : "removeAssetsProtectionRequest"));
        }
        ProtectionModificationRequestDto modificationRequestDto = (ProtectionModificationRequestDto) modificationRequest;
        // Validation runs before any lookup, so a blank assetId, subscriptionId or policyName
        // fails without touching the repositories.
        validateModificationRequestDto(queryContext, modificationRequestDto);
        QueryExecutionStrategy queryExecutionStrategy = this.strategyFactory.getDefaultExecutionStrategy();
        // The asset lookup by GUID comes first; the group lookup runs only if no asset has this
        // id, so an id matching both resolves to the asset.
        Optional<Asset> entityOpt = queryExecutionStrategy.getRepository().findAssetByGuid(modificationRequest.getAssetId());
        Locale locale = queryContext.getContext().getLocale();
        if (entityOpt.isPresent()) {
            Asset asset = entityOpt.get();
            LOGGER.debug("Adding the protection details for the cloud asset : " + asset.getId());
            // Access is checked against the asset's access-control id before any write, so a
            // denied caller changes nothing for this request.
            cloudCheckAccessHelper.checkAssetProtectAccess(asset.getAccessControlId(), queryContext.getContext().getAuthContext());
            if (isAddAssetProtection) {
                addProtectionAndPersist(asset, modificationRequestDto, locale, queryExecutionStrategy);
            } else {
                // Removal does not use the loaded asset; it matches the stored record by
                // subscriptionId and by the request's assetId.
                removeProtectionAndPersist(modificationRequestDto, locale, queryExecutionStrategy);
            }
            // The SUCCESS item is added only after the persist call returns; a throw from add or
            // remove skips it, and execute records FAILED instead.
            operationResponse.addWorkItem(modificationRequestContextDto.getCorrelationId(),
                    new StatusDetails(new WorkItemStatus("SUCCESS"), null, null, 100));
        } else {
            // Try to find asset group
            Optional<AssetGroup> entityGroupOpt = assetGroupRepository.findById(modificationRequest.getAssetId());
            if (entityGroupOpt.isPresent()) {
                AssetGroup assetGroup = entityGroupOpt.get();
                LOGGER.debug("Adding the protection details for the cloud group : " + assetGroup.getId());
                // Groups go through the same protect-access check as assets, using the group's own
                // access-control id.
                cloudCheckAccessHelper.checkAssetProtectAccess(assetGroup.getAccessControlId(), queryContext.getContext().getAuthContext());
                if (isAddAssetProtection) {
                    addAssetGroupProtectionAndPersist(assetGroup, modificationRequestDto, locale, queryExecutionStrategy);
                } else {
                    removeAssetGroupProtectionAndPersist(modificationRequestDto, locale, queryExecutionStrategy);
                }
                operationResponse.addWorkItem(modificationRequestContextDto.getCorrelationId(),
                        new StatusDetails(new WorkItemStatus("SUCCESS"), null, null, 100));
            } else {
                //Asset or group not found
                operationResponse.addWorkItem(
                        new WorkItemStatus("FAILED"),
                        null,
                        100,
                        modificationRequestContextDto.getCorrelationId(),
                        cloudLocalizationUtils.localize("cloud.errorstring.asset.notfound",
                                locale,
                                modificationRequest.getAssetId()));
            }
        }
    }

    /**
     * Checks assetId, subscriptionId and policyName in that order and throws on the first that is
     * null, empty or whitespace only, so a request missing two fields reports only the first.
     * protectionPlanName, sloId and the customized flag are not checked and are copied as given,
     * nulls included.
     */
    private void validateModificationRequestDto(QueryContext queryContext, ProtectionModificationRequestDto modificationRequestDto) {
        if (StringUtils.isBlank(modificationRequestDto.getAssetId())) {
            throw new BadArgumentException(
                    cloudLocalizationUtils.localize(
                            "cloud.errorstring.invalid.missing.param",
                            queryContext.getContext().getLocale(),
                            "assetId"));
        }
        if (StringUtils.isBlank(modificationRequestDto.getSubscriptionId())) {
            throw new BadArgumentException(
                    cloudLocalizationUtils.localize(
                            "cloud.errorstring.invalid.missing.param",
                            queryContext.getContext().getLocale(),
                            "subscriptionId"));
        }
        if (StringUtils.isBlank(modificationRequestDto.getPolicyName())) {
            throw new BadArgumentException(
                    cloudLocalizationUtils.localize(
                            "cloud.errorstring.invalid.missing.param",
                            queryContext.getContext().getLocale(),
                            "policyName"));
        }
    }

    /**
     * Upserts the asset protection record keyed by subscriptionId. For example, if subscription S1
     * is stored for asset A, a request for A with S1 overwrites the plan name, SLO id, policy name
     * and customized flag. A request for asset B with S1 throws already-exists, naming S1 and A.
     * An unknown subscription creates a new record linked to the given asset.
     */
    @SuppressWarnings("checkstyle:abbreviationaswordinname")
    private void addProtectionAndPersist(Asset asset,
                                         ProtectionModificationRequestDto modificationRequest, Locale locale,
                                         QueryExecutionStrategy queryExecutionStrategy) throws CouldNotExecuteQueryException {
        String who = ":addProtectionAndPersist :: ";
        ActiveProtectionDetails activeProtectionDetails = null;
        Optional<ActiveProtectionDetails> activeProtectionDetailsOpt =
                queryExecutionStrategy.getRepository().findActiveProtectionDetails(modificationRequest.getSubscriptionId());
        if (activeProtectionDetailsOpt.isPresent()) {
            LOGGER.debug(who + "found existing active protection instance");
            activeProtectionDetails = activeProtectionDetailsOpt.get();
            // The check is against the stored asset's id, so a subscription stays bound to one
            // asset; the passed-in asset is used only when a new record is created.
            if (!activeProtectionDetails.getAsset().getId().equals(modificationRequest.getAssetId())) {
                throw new BadArgumentException(cloudLocalizationUtils.localize(
                        "cloud.errorstring.asset.protection.alreadyexists",
                        locale,
                        activeProtectionDetails.getSubscriptionId(),
                        activeProtectionDetails.getAsset().getId())
                );
            }
        } else {
            LOGGER.debug(who + "creating new active protection instance");
            activeProtectionDetails = new ActiveProtectionDetails();
            activeProtectionDetails.setSubscriptionId(modificationRequest.getSubscriptionId());
            activeProtectionDetails.setAsset(asset);
        }

        // These four fields are overwritten on both existing and new records, so a repeated add
        // replaces earlier values with the request's, nulls included.
        activeProtectionDetails.setProtectionPlanName(modificationRequest.getProtectionPlanName());
        activeProtectionDetails.setSloId(modificationRequest.getSloId());
        activeProtectionDetails.setPolicyName(modificationRequest.getPolicyName());
        activeProtectionDetails.setIsProtectionPlanCustomized(modificationRequest.getIsProtectionPlanCustomized());
        queryExecutionStrategy.getRepository().saveActiveProtectionDetails(activeProtectionDetails);
    }

    /**
     * Group counterpart of addProtectionAndPersist, working on group protection records. A
     * subscription already bound to another group id is rejected, a matching one is updated in
     * place, and an unknown one creates a record linked to assetGroup.
     */
    @SuppressWarnings("checkstyle:abbreviationaswordinname")
    private void addAssetGroupProtectionAndPersist(AssetGroup assetGroup,
                                                   ProtectionModificationRequestDto modificationRequest, Locale locale,
                                                   QueryExecutionStrategy queryExecutionStrategy) throws CouldNotExecuteQueryException {
        String who = ":addProtectionAndPersist :: ";
        AssetGroupActiveProtectionDetails activeProtectionDetails = null;
        Optional<AssetGroupActiveProtectionDetails> activeProtectionDetailsOpt =
                queryExecutionStrategy.getRepository().findAssetGroupActiveProtectionDetails(modificationRequest.getSubscriptionId());
        if (activeProtectionDetailsOpt.isPresent()) {
            LOGGER.debug(who + "found existing active protection instance");
            activeProtectionDetails = activeProtectionDetailsOpt.get();
            if (!activeProtectionDetails.getAssetGroup().getId().equals(modificationRequest.getAssetId())) {
                throw new BadArgumentException(cloudLocalizationUtils.localize(
                        "cloud.errorstring.asset.protection.alreadyexists",
                        locale,
                        activeProtectionDetails.getSubscriptionId(),
                        activeProtectionDetails.getAssetGroup().getId())
                );
            }
        } else {
            LOGGER.debug(who + "creating new active protection instance");
            activeProtectionDetails = new AssetGroupActiveProtectionDetails();
            activeProtectionDetails.setSubscriptionId(modificationRequest.getSubscriptionId());
            activeProtectionDetails.setAssetGroup(assetGroup);
        }
        activeProtectionDetails.setProtectionPlanName(modificationRequest.getProtectionPlanName());
        activeProtectionDetails.setSloId(modificationRequest.getSloId());
        activeProtectionDetails.setPolicyName(modificationRequest.getPolicyName());
        activeProtectionDetails.setIsProtectionPlanCustomized(modificationRequest.getIsProtectionPlanCustomized());
        queryExecutionStrategy.getRepository().saveAssetGroupActiveProtectionDetails(activeProtectionDetails);
    }

    /**
     * Deletes the asset protection record for the request's subscriptionId only when that record
     * is bound to the requested assetId. No record, or a record bound to another asset, throws a
     * not-found BadArgumentException naming the policy name and asset id. execute then records
     * that as a FAILED work item.
     */
    private void removeProtectionAndPersist(ProtectionModificationRequestDto modificationRequest,
                                            Locale locale, QueryExecutionStrategy queryExecutionStrategy)
            throws CouldNotExecuteQueryException {
        //Get the active protection details matching the subscriptionId and assetId
        ActiveProtectionDetails protectionDetails = queryExecutionStrategy.getRepository()
                .findActiveProtectionDetails(modificationRequest.getSubscriptionId())
                .orElse(null);
        // The null check comes first, so a missing record short-circuits before getAsset() is
        // called.
        if (null != protectionDetails
                && protectionDetails.getAsset().getId().equals(modificationRequest.getAssetId())) {
            queryExecutionStrategy.getRepository().deleteActiveProtectionDetails(protectionDetails);
        } else {
            throw new BadArgumentException(
                    cloudLocalizationUtils.localize(
                            "cloud.errorstring.asset.protection.notfound",
                            locale,
                            modificationRequest.getPolicyName(),
                            modificationRequest.getAssetId()));
        }
    }

    /**
     * Group counterpart of removeProtectionAndPersist: the group record for the subscriptionId is
     * deleted only if its group id equals the request's assetId; otherwise the same not-found
     * error is thrown.
     */
    private void removeAssetGroupProtectionAndPersist(ProtectionModificationRequestDto modificationRequest,
                                                      Locale locale, QueryExecutionStrategy queryExecutionStrategy)
            throws CouldNotExecuteQueryException {
        AssetGroupActiveProtectionDetails protectionDetails = queryExecutionStrategy.getRepository()
                .findAssetGroupActiveProtectionDetails(modificationRequest.getSubscriptionId())
                .orElse(null);
        if (null != protectionDetails
                && protectionDetails.getAssetGroup().getId().equals(modificationRequest.getAssetId())) {
            queryExecutionStrategy.getRepository().deleteAssetGroupActiveProtectionDetails(protectionDetails);
        } else {
            throw new BadArgumentException(
                    cloudLocalizationUtils.localize(
                            "cloud.errorstring.asset.protection.notfound",
                            locale,
                            modificationRequest.getPolicyName(),
                            modificationRequest.getAssetId()));
        }
    }
}
