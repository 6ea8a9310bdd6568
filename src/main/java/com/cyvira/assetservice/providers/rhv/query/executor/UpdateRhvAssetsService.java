/*
 * Applies the asset updates carried in a query's "RHVAssetWriteContext" parameter to RHV assets
 * that already exist, as a Runnable built per request from its context, response wrapper,
 * repository, converter, link prefix and retagging task. For each write request, run looks the
 * asset up by provider generated id and skips an import that targets a discovered asset. Otherwise
 * it builds an RhvAsset from the write and the stored asset and hands it to
 * updateRhvAssetWithRBAC. That method checks VM update permission, calls updateRhvAsset, and
 * publishes an update audit only when updateRhvAsset sets lastUpdateSucceeded; on denial it
 * publishes an unauthorized-access audit instead. Every outcome is written against the request's
 * correlation id in the shared response wrapper.
 */
package com.cyvira.assetservice.providers.rhv.query.executor;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.assetservice.api.dto.asset.enums.DetectionMethod;
import com.cyvira.assetservice.assetdbmodel.model.AssetType;
import com.cyvira.assetservice.providers.rhv.accesscontrol.RhvAccessChecker;
import com.cyvira.assetservice.providers.rhv.audit.RhvAuditEventTypeEnum;
import com.cyvira.assetservice.providers.rhv.audit.UnAuthorizedRhvAssetAuditEvents;
import com.cyvira.assetservice.providers.rhv.audit.UpdateRhvAssetAuditEvent;
import com.cyvira.assetservice.providers.rhv.converter.RhvAssetObjectConverter;
import com.cyvira.assetservice.providers.rhv.dto.RhvAssetDto;
import com.cyvira.assetservice.providers.rhv.dto.RhvAssetWrite;
import com.cyvira.assetservice.providers.rhv.dto.RhvAssetWriteContextDto;
import com.cyvira.assetservice.providers.rhv.model.RhvAsset;
import com.cyvira.assetservice.providers.rhv.query.RhvQueryContext;
import com.cyvira.assetservice.providers.rhv.repository.RhvAssetRepository;
import com.cyvira.assetservice.providers.rhv.task.RhvAssetToGroupRetaggingTask;
import com.cyvira.assetservice.providers.rhv.util.Constants;
import com.cyvira.assetservice.providers.rhv.util.LocalizableMessageKeys;
import com.cyvira.assetservice.providers.rhv.util.OperationResponseWrapper;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * Prototype scope means each instance obtained from the container is new, so the asset type cache
 * and the lastUpdateSucceeded flag belong to one instance only.
 */
@Component
@Scope(value= ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class UpdateRhvAssetsService implements Runnable {

    private static final ILogger LOGGER = LoggerFactory
            .getLogger(UpdateRhvAssetsService.class);

    private RhvAssetObjectConverter rhvAssetObjectConverter;

    private RhvAssetRepository rhvAssetRepo;

    /**
     * Supplies the write requests, meta fields, auth context, principal and locale used by every
     * step below.
     */
    private RhvQueryContext<? extends CyviRaResource> rhvQueryContext;

    /**
     * Outcomes are recorded here through updateWorkItemResponse and
     * updateWorkItemResponseWithLink, keyed by correlation id.
     */
    private OperationResponseWrapper operationResponseWrapper;

    /**
     * Combined with the saved asset's id in the success entry's link.
     */
    private String linkPrefix;

    /**
     * Marked through setRemappingNeeded whenever a stored asset matched a request, whatever the
     * outcome of that request.
     */
    private RhvAssetToGroupRetaggingTask retaggingTask;

    // Cache to store RHV asset type object
    private Map<String, AssetType> assetTypeCache = new HashMap<>();

    // Whether the last call to updateRhvAsset saved the asset
    private boolean lastUpdateSucceeded;

    /**
     * These autowired fields are injected by the container after the constructor runs, so they
     * cannot be used inside the constructor.
     */
    @Autowired
    private RhvAccessChecker<Authorizable> rhvAccessChecker;

    @Autowired
    private ApplicationEventPublisher eventPublisher;

    @Autowired
    private MessageSource messageSource;

    public UpdateRhvAssetsService(RhvQueryContext<? extends CyviRaResource> rhvQueryContext,
                                  OperationResponseWrapper operationResponseWrapper,
                                  RhvAssetRepository rhvAssetRepo,
                                  RhvAssetObjectConverter rhvAssetObjectConverter,
                                  String linkPrefix,
                                  RhvAssetToGroupRetaggingTask retaggingTask) {
        this.rhvQueryContext = rhvQueryContext;
        this.operationResponseWrapper = operationResponseWrapper;
        this.rhvAssetObjectConverter = rhvAssetObjectConverter;
        this.rhvAssetRepo = rhvAssetRepo;
        this.linkPrefix = linkPrefix;
        this.retaggingTask = retaggingTask;
    }

    @Override
    public void run() {
        // The unchecked cast assumes the parameter holds a list of RhvAssetWriteContextDto.
        final List<RhvAssetWriteContextDto> rhvWriteDtos = (List<RhvAssetWriteContextDto>)
                rhvQueryContext
                        .getRhvCriteriaQuery().getParameters().get("RHVAssetWriteContext");

        // An empty list only logs an error, and no work item is touched.
        if (!rhvWriteDtos.isEmpty()) {
            for (RhvAssetWriteContextDto dto : rhvWriteDtos) {
                RhvAssetWrite assetWriteDto = dto.getAsset();
                String providerGeneratedId = assetWriteDto.getCommonAssetAttributes()
                        .getProviderGeneratedId();

                // StringUtils.isEmpty treats null and "" alike. Either one fails this request with
                // a localized EMPTY_PROVIDER_GENERATED_ID message and moves on to the next
                // request.
                if (StringUtils.isEmpty(providerGeneratedId)) {
                    operationResponseWrapper.updateWorkItemResponse("FAILED", null,
                            100, dto.getCorrelationId(), LocalizableMessageKeys.EMPTY_PROVIDER_GENERATED_ID.localize(messageSource,rhvQueryContext.getLocale()));
                    LOGGER.error("Rhv asset update failed for correlationId "
                            + dto.getCorrelationId() + ". ProviderGeneratedId is missing");
                    continue;
                }

                // An empty Optional leads to the NO_ASSET_EXISTS failure in the else branch below.
                Optional<RhvAsset> existingRhvAsset = rhvAssetRepo.findExistingAsset(providerGeneratedId);

                if (existingRhvAsset.isPresent()) {
                    LOGGER.debug("Updating the asset with PGID: " + providerGeneratedId);

                    // An import must not overwrite an asset that was created by discovery,
                    // so the update is skipped in that case
                    if (existingRhvAsset.get().getAsset().getCreatedBy()
                            .equals(DetectionMethod.DISCOVERY)
                            && assetWriteDto.getCommonAssetAttributes().getDetection() != null
                            && assetWriteDto.getCommonAssetAttributes().getDetection()
                            .getDetectionMethod()
                            .equals(DetectionMethod.IMPORT)) {
                        // The skip is reported as PARTIAL_SUCCESS rather than FAILED, naming the
                        // stored asset's provider generated id. For example, a stored createdBy of
                        // DISCOVERY with an incoming IMPORT detection takes this branch, while a
                        // null incoming detection or any other pair goes on to the update.
                        operationResponseWrapper.updateWorkItemResponse(
                                "PARTIAL_SUCCESS", null, 100,
                                dto.getCorrelationId(),
                                LocalizableMessageKeys.SKIP_UPDATE_ASSETS_FOR_IMPORT.localize(messageSource,rhvQueryContext.getLocale(),
                                        existingRhvAsset
                                                .get()
                                                .getAsset()
                                                .getProviderGeneratedId()));
                        LOGGER.debug("Rhv asset update skipped for imported asset that has "
                                + "correlationId " + dto.getCorrelationId() + " since asset " +
                                "created using discovery.");
                    } else {
                        RhvAsset rhvAsset = null;
                        try {
                            // The converter builds the updated asset from the write and the stored
                            // asset. A CloneNotSupportedException fails only this request with
                            // ASSET_UPDATE_ERROR, and the loop continues.
                            rhvAsset =
                                    rhvAssetObjectConverter
                                            .convertRhvAssetWriteToRhvAsset(assetWriteDto,
                                                    existingRhvAsset.get());
                        } catch (CloneNotSupportedException e) {
                            operationResponseWrapper.updateWorkItemResponse(
                                    "FAILED", null, 100,
                                    dto.getCorrelationId(), LocalizableMessageKeys.ASSET_UPDATE_ERROR.localize(messageSource,rhvQueryContext.getLocale(), providerGeneratedId));
                            LOGGER.error("Rhv asset update failed for correlationId "
                                    + dto.getCorrelationId() + ". Unable to clone to RHV asset.");
                            continue;
                        }
                        // The stored asset is passed alongside the converted one because the
                        // permission check and the audit's before snapshot both use the persisted
                        // state.
                        updateRhvAssetWithRBAC(rhvAsset, existingRhvAsset.get(), dto.getCorrelationId());
                    }
                    // This runs after both branches, so retagging is requested for any matched
                    // asset, including skipped imports and failed or denied updates.
                    retaggingTask.setRemappingNeeded();

                } else {
                    // No asset with this provider generated id means a FAILED entry, and the
                    // retagging task is not marked.
                    operationResponseWrapper.updateWorkItemResponse("FAILED", null,
                            100, dto.getCorrelationId(), LocalizableMessageKeys.NO_ASSET_EXISTS.localize(messageSource,rhvQueryContext.getLocale(), providerGeneratedId));
                    LOGGER.error("Rhv asset update failed for correlationId "
                            + dto.getCorrelationId() + ". No Rhv asset exist with " +
                            "ProviderGeneratedId " + providerGeneratedId);
                }
            }
        } else {
            LOGGER.error("Failed to persist RHV asset");
        }
    }

    /**
     * Function to update asset if the user has permission to update asset
     * @param rhvAsset the new RhvAsset object which need to be updated
     * @param existingRhvAsset existing RhvAsset object
     * @param correlationId Unique identifier to given request
     */
    private void updateRhvAssetWithRBAC(RhvAsset rhvAsset, RhvAsset existingRhvAsset, String correlationId) {
        // Both DTO conversions below receive the same meta fields from the query, so the before
        // and after snapshots are built the same way.
        Set<String> metaFields = rhvQueryContext.getRhvCriteriaQuery().getMetaFields();
        // The before snapshot is built ahead of the access check because both branches use it: as
        // the old state in the update audit, or as the subject of the unauthorized audit.
        RhvAssetDto existingRhvAssetDto =
                rhvAssetObjectConverter.convertRhvAssetToRhvAssetDto(existingRhvAsset, null, metaFields);
        // Access is checked against the stored asset's access control id, for the VM update
        // operation namespace, with the caller's auth context.
        if (rhvAccessChecker.checkAccess(existingRhvAsset.getAsset().getAccessControlId(), rhvQueryContext.getAuthContext(),
                Constants.VM_UPDATE_OPERATION_NAMESPACE)) {
            updateRhvAsset(rhvAsset, correlationId);
            // The after snapshot is built whether or not the save worked, because updateRhvAsset
            // reports failure only through the lastUpdateSucceeded flag and never throws.
            RhvAssetDto savedRhvAssetDto =
                    rhvAssetObjectConverter.convertRhvAssetToRhvAssetDto(rhvAsset, null, metaFields);
            // The audit event is published only when updateRhvAsset saved the asset.
            if (lastUpdateSucceeded) {
                auditUpdateAssetConfiguration(existingRhvAssetDto, savedRhvAssetDto,
                        rhvQueryContext.getPrincipal(),rhvQueryContext.getLocale());
            }
        } else {
            // A denied update publishes the unauthorized audit event before the FAILED entry is
            // written. In this branch the repository is never called.
            eventPublisher.publishEvent(new UnAuthorizedRhvAssetAuditEvents(existingRhvAssetDto,
                    RhvAuditEventTypeEnum.RHV_ASSET_UPDATE_UNAUTHORIZED_EVENT,
                    Constants.VM_UPDATE_OPERATION_NAMESPACE.toString(),
                    rhvQueryContext.getPrincipal(),
                    rhvQueryContext.getLocale()));
            // The failure message names the converted asset's provider generated id and the
            // operation namespace that was denied.
            operationResponseWrapper.updateWorkItemResponse("FAILED", null, 100,
                    correlationId, LocalizableMessageKeys.NO_PERMISSION_ASSET.localize(messageSource,rhvQueryContext.getLocale(),
                            Constants.VM_UPDATE_OPERATION_NAMESPACE.toString(),
                            rhvAsset.getAsset().getProviderGeneratedId()));
            LOGGER.error("Rhv Asset UPDATE failed with correlationId: " + correlationId +
                    "The user does not have permissions to perform the requested operation " +
                    Constants.VM_UPDATE_OPERATION_NAMESPACE.toString() +
                    "on asset with ProviderGeneratedId: " + rhvAsset.getAsset().getProviderGeneratedId());
        }
    }

    /**
     * Function to update asset
     * @param rhvAsset the new RhvAsset object which needs to be set
     * @param correlationId Unique identifier to given request
     */
    private void updateRhvAsset(RhvAsset rhvAsset, String correlationId) {
        // Records whether the type came from the cache, so that the cache is filled only from an
        // asset whose save succeeded.
        boolean isAssetTypeInCache = false;
        // Reset at the start, so any exception in this method leaves the flag false for
        // updateRhvAssetWithRBAC.
        lastUpdateSucceeded = false;
        try {
            // Reuse the cached asset type if present,
            // otherwise cache the one of the persisted asset
            if (assetTypeCache.containsKey("Virtual Machine")) {
                // For example, the first update in an instance finds no entry and saves with the
                // type the converted asset carries. After that save succeeds, the type is cached,
                // and each later update in the same instance has its type replaced by the cached
                // object before saving.
                rhvAsset.getAsset()
                        .setAssetType(assetTypeCache.get("Virtual Machine"));
                isAssetTypeInCache = true;
            }

            rhvAssetRepo.update(rhvAsset, correlationId, rhvQueryContext);

            // Not reached when update throws, so a failed save never seeds the cache.
            if (!isAssetTypeInCache) {
                assetTypeCache.put("Virtual Machine",
                        rhvAsset.getAsset().getAssetType());
            }
            // The success entry carries a link built from linkPrefix and the saved asset's id.
            operationResponseWrapper.updateWorkItemResponseWithLink("SUCCESS",
                    null, 100, correlationId, "UPDATED",
                    linkPrefix, rhvAsset.getAsset().getId());
            // Set only after both the save and the success entry have completed.
            lastUpdateSucceeded = true;
        } catch (Exception ex) {
            // Any exception, from the repository or from the success entry, becomes a FAILED entry
            // with a localized ASSET_UPDATE_ERROR naming the provider generated id. Nothing is
            // rethrown, so run continues with the next request.
            operationResponseWrapper.updateWorkItemResponse("FAILED", null, 100,
                    correlationId, LocalizableMessageKeys.ASSET_UPDATE_ERROR.localize(messageSource,rhvQueryContext.getLocale(), rhvAsset.
                            getAsset().getProviderGeneratedId()));
            LOGGER.error("Rhv Asset UPDATE failed with correlationId: " + correlationId
                    + ex.getLocalizedMessage());
        }
    }

    /**
     * Function to publish the update audit event when asset record exist.
     * @param existingRhvAsset The RhvAssetDto object representing existing rhv asset.
     * @param savedRhvAsset The RhvAssetDto object representing updated rhv asset.
     * @param userPrincipal The principal representing the currently authenticated user.
     * @param locale message locale
     */
    private void auditUpdateAssetConfiguration(RhvAssetDto existingRhvAsset, RhvAssetDto savedRhvAsset,
                                               String userPrincipal, Locale locale) {
        String who = ":auditUpdateAssetConfiguration -  ";
        LOGGER.debug(who + "Asset record exist, Audit with UPDATE operation.");
        // The event carries both snapshots with the principal and locale, leaving the work of
        // comparing and recording them to whatever listens for it.
        eventPublisher.publishEvent(new UpdateRhvAssetAuditEvent(existingRhvAsset, savedRhvAsset,
                userPrincipal,locale));
    }
}
