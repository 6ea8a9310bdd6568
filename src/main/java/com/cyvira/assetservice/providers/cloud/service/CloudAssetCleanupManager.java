package com.cyvira.assetservice.providers.cloud.service;

import com.cyvira.assetservice.api.dto.namedqueries.WorkItemResponse;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatus;
import com.cyvira.assetservice.providers.cloud.enums.AssetType;
import com.cyvira.assetservice.providers.cloud.model.CloudAsset;
import com.cyvira.assetservice.providers.cloud.repository.AssetRepository;
import com.cyvira.assetservice.providers.cloud.repository.CloudRepository;
import com.cyvira.assetservicecommon.recoverypoint.RecoveryPointPresenceClient;
import com.cyvira.exception.dataaccess.CouldNotExecuteQueryException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.WorkloadType;

import java.io.InputStream;
import java.net.URL;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.Properties;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Class that manages cleanup of obsolete assets. It is used to remove cloud assets that have not been seen by
 * the Discovery for a configurable amount of time.
 *
 */
@Component
public class CloudAssetCleanupManager
{

    // Static members
    private static final ILogger LOGGER = LoggerFactory.getLogger(CloudAssetCleanupManager.class);
    private static final String LOG_PREFIX = "CloudAssetCleanupManager: ";

    // Cleanup properties and limits
    private static final String DEFAULT_APP_CONF_FILE = "cleanup.properties";
    /**
     * 43200 minutes is 30 days. It is used when cleanup.properties is absent or unreadable.
     */
    private static final long DEFAULT_CLEANUP_ASSETS_OLDER_THAN_MINUTES = 43200;
    private static final String PROPERTY_CLEANUP_ASSETS_OLDER_THAN_MINUTES = "asset_cleanup.cleanup_age_minutes";
    private static final int MAX_ASSETS_PER_ITERATION = 10000;

    // The cleanup threshold.
    private long cleanupAssetsOlderThanMinutes = DEFAULT_CLEANUP_ASSETS_OLDER_THAN_MINUTES;

    // Reference to the cloud repository and the QueryExecutionStrategyFactory instances
    private CloudRepository cloudRepository;
    private QueryExecutionStrategyFactory strategyFactory;
    private AssetRepository assetRepository;

    @Autowired
    RecoveryPointPresenceClient recoveryPointPresenceClient;

    /**
     * ctor
     *
     * @param cloudRepository the cloud repository
     * @param strategyFactory the QueryExecutionStrategyFactory
     * @param assetRepository the asset repository
     */
    @Autowired
    public CloudAssetCleanupManager(
            CloudRepository cloudRepository,
            QueryExecutionStrategyFactory strategyFactory,
            AssetRepository assetRepository)
    {
        this.cloudRepository = cloudRepository;
        this.strategyFactory = strategyFactory;
        this.assetRepository = assetRepository;
        // This runs in the constructor, so the threshold is fixed for the bean's lifetime. A
        // changed properties file takes effect only on restart.
        initProperties();
    }

    /**
     * Starts the asset cleanup operation. It queries the cloudrepository for assets that have not been
     * seen for a configured amount of time and then it cleans any such qualified assets.
     *
     * @param workItemResponse - the workItemResponse.
     */
    public void start(WorkItemResponse workItemResponse)
    {
        try
        {
            ZonedDateTime cleanupBeforeDate = getCleanupDate();
            int cleanedUpAssetCount = cleanQualifiedAssetsBeforeDate(Date.from(cleanupBeforeDate.toInstant()), workItemResponse);
            // This runs only after all batches are done. The final status always reports 100
            // percent, whether the run succeeded or failed.
            updateWorkItemResponse("SUCCESS", 100,
                    "Assets cleaned up: " + cleanedUpAssetCount, workItemResponse);
        }
        catch (Exception ex)
        {
            LOGGER.error("CloudAsset cleanup operation failed", ex);
            updateWorkItemResponse("FAILED", 100, "CloudAsset cleanup operation failed",
                    workItemResponse);
        }
    }

    /**
     * Queries the cloud repository and then cleans up assets that are in the result set. This is an iterative
     * process where we use the MAX_ASSETS_PER_ITERATION and the offset to keep adjusting the query while there
     * are still results coming back.
     *
     * @param cleanupDate - the date before which we should clean any assets.
     * @param workItemResponse - the workItemResponse.
     * @return - the number of assets that were cleaned.
     */
    int cleanQualifiedAssetsBeforeDate(Date cleanupDate, WorkItemResponse workItemResponse)
    {
        int offset = 0;
        int successfullyRemovedAssets = 0;
        int totalRemovedAssets = 0;

        List<String> assetQueryResultGuids;
        do
        {
            // A failed query throws, so a repository error ends the loop and the run reports
            // FAILED.
            assetQueryResultGuids = getCloudAssetsForCleanup(cleanupDate, MAX_ASSETS_PER_ITERATION, offset);

            // Try to remove the assets that we got from the query.
            successfullyRemovedAssets = removeAssets(assetQueryResultGuids, workItemResponse);
            totalRemovedAssets += successfullyRemovedAssets;

            // Assets that qualify for cleanup but could not be removed stay in the result set,
            // so skip past them on the next query.
            int assetsFromQueryNotCleaned = assetQueryResultGuids.size() - successfullyRemovedAssets;
            // Only the candidates that were not removed are skipped. Removed ones drop out of the
            // result set, so the next page starts past the survivors. Example: 10000 returned and
            // 9990 removed moves the offset up by 10.
            offset = offset + assetsFromQueryNotCleaned;
        }
        // While the asset query returns MAX_ASSETS_PER_ITERATION we keep querying
        while ((!assetQueryResultGuids.isEmpty() && assetQueryResultGuids.size() == MAX_ASSETS_PER_ITERATION));

        if (totalRemovedAssets > 0)
        {
            LOGGER.info(LOG_PREFIX + "Automatic cleanup process deleted " + totalRemovedAssets + " assets.");
        }

        return totalRemovedAssets;
    }

    /**
     * Queries the cloudrepository and returns the result to the caller.
     * @param cleanupBeforeDate - clean assets updated before this date.
     * @param maxResultSize - limit the size of the result.
     * @param offset - the number of candidates to skip.
     * @return - the guids of the candidate assets.
     * @throws IllegalStateException if the query failed.
     */
    List<String> getCloudAssetsForCleanup(Date cleanupBeforeDate, int maxResultSize, int offset)
    {
        List<String> assetGuids = new ArrayList<>();
        try
        {
            assetGuids.addAll(cloudRepository.getAssetCleanupCandidates(cleanupBeforeDate, maxResultSize, offset));
        }
        catch (InvalidInputException | CouldNotExecuteQueryException e)
        {
            LOGGER.error(LOG_PREFIX + "Failed to retrieve asset GUIDs.", e);
            throw new IllegalStateException(LOG_PREFIX + "Failed to retrieve asset GUIDs.", e);
        }
        catch (Exception e)
        {
            LOGGER.error(LOG_PREFIX + "Unknown exception occurred: " + e.toString(), e);
            throw new IllegalStateException(LOG_PREFIX + "Failed to retrieve asset GUIDs.", e);
        }
        return assetGuids;
    }

    /**
     * Cleans the assets whose guids are passed to this method.
     *
     * @param assetGuids - list of asset guids to be cleaned.
     * @param workItemResponse - the workItemResponse.
     * @return - the number of assets that were successfully cleaned.
     */
    int removeAssets(List<String> assetGuids, WorkItemResponse workItemResponse)
    {
        int successfullyRemovedAssets = 0;
        for (String guid : assetGuids)
        {
            try
            {
                Optional<CloudAsset> assetOpt = assetRepository.findByAsset_Id(guid);
                if (!assetOpt.isPresent())
                {
                    // A guid with no matching asset is neither removed nor counted, so the caller
                    // treats it as remaining and skips past it.
                    LOGGER.error("Cannot delete asset with AssetId:" + guid + " because it doesn't exist.");
                    continue;
                }

                CloudAsset asset = assetOpt.get();
                LOGGER.debug("Verifying no recovery points or active protection exists before we delete the cloud asset");
                // An asset is deleted only when it has no active protection and no recovery
                // points. Otherwise it is logged and counted as not cleaned, which moves the
                // caller's offset.
                if (CollectionUtils.isEmpty(asset.getAsset().getAllActiveProtectionDetails()) &&
                        !recoveryPointPresenceClient.hasRecoveryPoints(asset.getAsset().getProviderGeneratedId(),
                                WorkloadType.CLOUD.getDisplayName()))
                {
                    QueryExecutionStrategy executionStrategy = strategyFactory.getExecutionStrategy(AssetType.getByName(asset.getAssetType()));
                    executionStrategy.unregisterAndDeleteAsset(asset);
                    LOGGER.info(LOG_PREFIX + "Removed asset: " + guid);
                    successfullyRemovedAssets++;

                    // The percentage covers the current batch only, not the whole run. Integer
                    // division truncates it, so 3 of 7 assets gives 42.
                    updateWorkItemResponse("IN_PROGRESS", successfullyRemovedAssets * 100 / assetGuids.size(),
                            "Assets cleaned up: " + successfullyRemovedAssets, workItemResponse);
                }
                else
                {
                    LOGGER.error("Cannot delete asset " + guid + " because it have active protection " +
                            "plan or associated recovery point.");
                }
            }
            catch (Exception e)
            {
                // A failure on one asset is logged and the loop goes on. That asset counts as not
                // removed.
                LOGGER.error(LOG_PREFIX + "Exception when removing asset: " + guid + ". Exception: " + e.toString());
            }
        }
        return successfullyRemovedAssets;
    }

    /**
     * Calculates and returns the cleanup date. The calculation is based on the configured period
     * that the assets are retained for in the database.
     * @return - the calculated cleanup.
     */
    ZonedDateTime getCleanupDate()
    {
        // Now minus the threshold in UTC. With the default, assets last seen more than 30 days ago
        // qualify.
        return ZonedDateTime.now(ZoneId.of("UTC")).minusMinutes(cleanupAssetsOlderThanMinutes);
    }

    /**
     * Reads and initializes the cleanup properties.
     */
    private void initProperties()
    {
        URL resourceUrl = getClass().getClassLoader().getResource(DEFAULT_APP_CONF_FILE);
        // With no properties file on the classpath, the default threshold is kept without any log
        // line.
        if (resourceUrl != null)
        {
            try (InputStream appConfigInputStream = resourceUrl.openStream())
            {
                Properties props = new Properties();
                props.load(appConfigInputStream);

                // A missing key gives a null value, and parseLong then throws. The catch below
                // keeps the default in that case.
                cleanupAssetsOlderThanMinutes = Long.parseLong(props.getProperty(PROPERTY_CLEANUP_ASSETS_OLDER_THAN_MINUTES));
            }
            catch (Exception e)
            {
                LOGGER.error(LOG_PREFIX + "Unable to read " +
                        DEFAULT_APP_CONF_FILE + ". Using defaults. Exception: " + e.toString());
            }
        }
    }

    /**
     * Updates the workItemResponse
     * @param status - the new status.
     * @param percentComplete - the completion percentage.
     * @param message - the status message.
     * @param workItemResponse - the response to update; ignored if null.
     * @return - the passed workItemResponse.
     */
    private WorkItemResponse updateWorkItemResponse(String status, int percentComplete, String message, WorkItemResponse workItemResponse)
    {
        // The work item is optional. With null, progress and status updates are skipped.
        if(workItemResponse != null)
        {
            workItemResponse.getStatusDetails().setStatus(new WorkItemStatus(status));
            workItemResponse.getStatusDetails().setPercentComplete(percentComplete);
            workItemResponse.getStatusDetails().setMessage(message);
        }
        return workItemResponse;
    }
}
