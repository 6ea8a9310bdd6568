/*
 * Deletes stale RHV assets in batches. start sets a cutoff from a configured age in minutes, read
 * once from cleanup.properties at construction with a default of 43200, which is 30 days. It then
 * pages through cleanup candidates older than the cutoff, at most 10000 guids per query. Each
 * candidate is loaded and removed only when it has no active protection details and no recovery
 * points; removal goes through access-control unregistration, whose success handler deletes the
 * record. The query offset grows only by the number of candidates left behind. Each batch with at
 * least one removal publishes one cleanup audit event.
 */
package com.cyvira.assetservice.providers.rhv.service;

import com.cyvira.assetservice.api.exception.NoDataException;
import com.cyvira.assetservice.assetdbmodel.model.Asset;
import com.cyvira.assetservice.providers.rhv.accesscontrol.registration.AccessControlRegistrationObjectConfigurer;
import com.cyvira.assetservice.providers.rhv.accesscontrol.registration.RhvAccessControlRegistrationService;
import com.cyvira.assetservice.providers.rhv.accesscontrol.registration.RhvObjectUnRegistrationFailureHandler;
import com.cyvira.assetservice.providers.rhv.accesscontrol.registration.RhvObjectUnRegistrationSuccessHandler;
import com.cyvira.assetservice.providers.rhv.audit.CleanupRhvAssetAuditEvent;
import com.cyvira.assetservice.providers.rhv.model.RhvAsset;
import com.cyvira.assetservice.providers.rhv.query.RhvQueryContext;
import com.cyvira.assetservice.providers.rhv.repository.RhvAssetRepository;
import com.cyvira.assetservicecommon.recoverypoint.RecoveryPointPresenceClient;
import com.cyvira.exception.dataaccess.CouldNotExecuteQueryException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.RepositoryCouldNotExecuteException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.io.InputStream;
import java.net.URL;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

@Component
public class RhvAssetCleanupManager {
    private static final ILogger LOGGER = LoggerFactory.getLogger(RhvAssetCleanupManager.class);
    private static final String LOG_PREFIX = "RhvAssetCleanupManager: ";

    private static final String DEFAULT_APP_CONF_FILE = "cleanup.properties";

    /**
     * 43200 minutes is 30 days; it is used when the properties file is absent, unreadable or holds
     * no valid number.
     */
    private static final long DEFAULT_CLEANUP_ASSETS_OLDER_THAN_MINUTES = 43200L;
    private static final String PROPERTY_CLEANUP_ASSETS_OLDER_THAN_MINUTES = "asset_cleanup.cleanup_age_minutes";

    /**
     * Page size for candidate queries; a batch shorter than this ends the cleanup loop.
     */
    private static final int MAX_ASSETS_PER_ITERATION = 10000;

    /**
     * Keeps the default unless initProperties parses a value from the properties file.
     */
    private long cleanupAssetsOlderThanMinutes = DEFAULT_CLEANUP_ASSETS_OLDER_THAN_MINUTES;

    @Autowired
    private RhvAssetRepository rhvRepository;

    @Autowired
    private RhvAccessControlRegistrationService<RhvAsset> rhvassetRegistrationService;

    @Autowired
    private ApplicationEventPublisher eventPublisher;

    @Autowired
    RecoveryPointPresenceClient recoveryPointPresenceClient;

    @Autowired
    public RhvAssetCleanupManager() {
        initProperties();
    }

    public int start(RhvQueryContext<? extends CyviRaResource> rhvQueryContext) {
        // E.g. with the default age the cutoff is the current UTC time minus 43200 minutes, that
        // is 30 days ago.
        ZonedDateTime cleanupBeforeDate = getCleanupDate();
        return cleanQualifiedAssetsBeforeDate(rhvQueryContext, Date.from(cleanupBeforeDate.toInstant()), MAX_ASSETS_PER_ITERATION);
    }

    /**
     * Pages through candidates until a batch comes back empty or shorter than maxResultSize. The
     * offset counts only candidates not removed, since removed ones are expected to no longer
     * match the query. E.g. with size 10000, if the first batch removes 9990, the offset becomes
     * 10 and the next query skips those 10 leftovers. If a full batch removes nothing, the offset
     * grows by the whole batch, so the loop still moves forward.
     */
    int cleanQualifiedAssetsBeforeDate(RhvQueryContext<? extends CyviRaResource> rhvQueryContext, Date cleanupDate, int maxResultSize) {
        int offset = 0;
        int successfullyRemovedAssets = 0;
        int totalRemovedAssets = 0;
        List<String> assetQueryResultGuids;
        do {
            // A failed query yields an empty list, which ends the loop after removeAssets does
            // nothing.
            assetQueryResultGuids = getCleanupCandidatesFromAssetDB(cleanupDate, maxResultSize, offset);
            successfullyRemovedAssets = removeAssets(rhvQueryContext, assetQueryResultGuids);
            totalRemovedAssets += successfullyRemovedAssets;
            int assetsFromQueryNotCleaned = assetQueryResultGuids.size() - successfullyRemovedAssets;
            offset += assetsFromQueryNotCleaned;
        } while (!assetQueryResultGuids.isEmpty() && assetQueryResultGuids.size() == maxResultSize);

        if (totalRemovedAssets > 0) {
            LOGGER.info(LOG_PREFIX + "Automatic cleanup process deleted " + totalRemovedAssets + " assets.");
        }

        return totalRemovedAssets;
    }

    /**
     * Query errors are logged and never thrown; the caller then sees an empty list.
     */
    List<String> getCleanupCandidatesFromAssetDB(Date cleanupBeforeDate, int maxResultSize, int offset) {
        List<String> assetGuids = new ArrayList<>();
        try {
            assetGuids.addAll(rhvRepository.getAssetCleanupCandidates(cleanupBeforeDate, maxResultSize, offset));
        } catch (InvalidInputException | CouldNotExecuteQueryException e) {
            LOGGER.error(LOG_PREFIX + "Failed to retrieve asset GUIDs.", e);
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Unknown exception occurred: " + e.toString(), e);
        }
        return assetGuids;
    }

    /**
     * Returns true once unregistration is started; the record itself is deleted by the success
     * handler, which here gets no query context or correlation id. A null asset, protection,
     * recovery points or a failed recovery point lookup all return false.
     */
    private boolean deleteRhvAsset(RhvAsset rhvAsset,String guid) {
        if (rhvAsset != null) {
            try {
                Asset asset = rhvAsset.getAsset();
                String providerGeneratedId = asset.getProviderGeneratedId();
                LOGGER.debug("checking for recovery points before we delete the RHV asset");
                // || short-circuits, so the recovery point service is asked only when the asset
                // has no active protection details.
                if (!CollectionUtils.isEmpty(asset.getAllActiveProtectionDetails())||recoveryPointPresenceClient.hasRecoveryPoints(providerGeneratedId, "RHV")) {
                    String msg = "Cannot Delete the asset with AssetId: " + guid
                            + " as it may be subscribed to a protection plan or have associated recovery point.";
                    LOGGER.info(msg);
                    return false;
                } else {
                    rhvassetRegistrationService.unRegister(rhvAsset,
                            AccessControlRegistrationObjectConfigurer.RHV_ASSET_OBJECT_REG_DATA_DTO,
                            RhvObjectUnRegistrationSuccessHandler.deleteRhvAssetOnSuccess(rhvRepository, null, null),
                            RhvObjectUnRegistrationFailureHandler.checkRhvAssetOnFailure(rhvRepository, null, null));
                    return true;
                }
            } catch (RepositoryCouldNotExecuteException e) {
                LOGGER.error("Didnt cleanup asset with GUID: " + guid + " as failed to find recoverypoint details. " + e.getLocalizedMessage());
                return false;
            }
        } else {
            LOGGER.error("Cannot delete asset with AssetId:" + guid + " because it doesn't exist.");
            return false;
        }
    }

    /**
     * Looks up each guid, counting only assets that deleteRhvAsset reports as removed; a guid with
     * no asset is logged and skipped. An empty list returns 0 and publishes no audit event.
     */
    int removeAssets(RhvQueryContext<? extends CyviRaResource> rhvQueryContext, List<String> assetGuids) {
        int successfullyRemovedAssets = 0;
        for (String guid : assetGuids) {
            try {
                RhvAsset rhvAsset = rhvRepository.getAssetById(guid);
                if (deleteRhvAsset(rhvAsset,guid)) {
                    successfullyRemovedAssets++;
                }
            } catch (NoDataException e) {
                LOGGER.error("Asset GUID: " + guid + " not found in RhvAssets. " + e.getLocalizedMessage());
            }
        }

        if (successfullyRemovedAssets > 0) {
            auditCleanupAssetConfiguration(successfullyRemovedAssets, rhvQueryContext.getPrincipal(), rhvQueryContext.getLocale());
        }

        return successfullyRemovedAssets;
    }

    ZonedDateTime getCleanupDate() {
        return ZonedDateTime.now(ZoneId.of("UTC")).minusMinutes(cleanupAssetsOlderThanMinutes);
    }

    /**
     * A missing file keeps the default without logging. A missing or non-numeric property makes
     * parseLong throw; the catch logs it and the default stays.
     */
    private void initProperties() {
        URL resourceUrl = getClass().getClassLoader().getResource(DEFAULT_APP_CONF_FILE);
        if (resourceUrl != null) {
            try (InputStream appConfigInputStream = resourceUrl.openStream()) {
                Properties props = new Properties();
                props.load(appConfigInputStream);

                cleanupAssetsOlderThanMinutes = Long.parseLong(props.getProperty(PROPERTY_CLEANUP_ASSETS_OLDER_THAN_MINUTES));
            } catch (Exception e) {
                LOGGER.error(LOG_PREFIX + "Unable to read " + DEFAULT_APP_CONF_FILE + ". "
                        + "Using defaults. Exception: " + e.toString());
            }
        }
    }

    /**
     * One audit event per batch, carrying the number of assets removed rather than their ids.
     */
    private void auditCleanupAssetConfiguration(int deletedAssetsCount, String userPrincipal, Locale locale) {
        String who = ":auditCleanupAssetConfiguration -  ";
        LOGGER.debug(who + "Asset records exist, Audit with CLEANUP operation.");
        eventPublisher.publishEvent(new CleanupRhvAssetAuditEvent(deletedAssetsCount, userPrincipal, locale));
    }
}
