/*
 * Runs the one-time move of RHV VM groups and then RHV VM assets into the new asset model as a
 * pool task gated by a feature toggle, and records a status for each half. run() sets each status
 * to ACTIVE, then to COMPLETE or FAILED. The two halves sit in separate try blocks, so a failed
 * group migration still lets the VM migration run. isRhvAssetsMigrationPending() reads both
 * statuses; while a status is still PENDING it asks the matching migrator for its old-row count
 * and promotes the status to COMPLETE when that count is zero. The setters let other code
 * overwrite either status directly.
 */
package com.cyvira.assetservice.providers.rhv.migrate;

import com.cyvira.assetservice.providers.rhv.util.AssetMigrationStatus;
import com.cyvira.common.featuretoggle.DefaultFeatureToggle;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * RHV Asset Service migration in-memory task.
 *
 */
@Component
public class RhvAssetMigrationTask implements INbuTask {

    /**
     * Logger
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(RhvAssetMigrationTask.class);

    private FeatureToggle featureToggle = new DefaultFeatureToggle();

    @Autowired
    private RhvMigrateAllAssets rhvMigrateAssetVmRepo;

    @Autowired
    private RhvMigrateAllAssetGroups rhvMigrateAssetVmGroupRepo;

    private AssetMigrationStatus assetMigrationStatus = AssetMigrationStatus.PENDING;
    private AssetMigrationStatus assetGroupMigrationStatus = AssetMigrationStatus.PENDING;

    /**
     * Migrates RHV assets from old assset service to the new one.
     */
    @Override
    public void run() {

        // Feature 1 is the RHV asset service migration toggle
        if (!featureToggle.isFeatureEnabled(1)) {
            // With the toggle off nothing is migrated and both statuses stay PENDING, so the task
            // keeps reporting pending unless the old tables are already empty.
            LOGGER.error("The RHV_ASSET_SERVICE_MIGRATION feature is not enabled.  Will not migrate database.");
        }
        else {

            try {
                assetGroupMigrationStatus = AssetMigrationStatus.ACTIVE;
                LOGGER.error("Info: Migration of RHV VM groups started.");
                rhvMigrateAssetVmGroupRepo.migrateAssetGroups();
                LOGGER.error("Info: Migration of RHV VM groups completed.");
                assetGroupMigrationStatus = AssetMigrationStatus.COMPLETE;
            } catch (Exception e) {
                LOGGER.error("Failed to migrate RHV VM Group assets\n" + e.getMessage());
                assetGroupMigrationStatus = AssetMigrationStatus.FAILED;
            }

            // Runs even when the group migration above failed, because the VM status is tracked on
            // its own.
            try {
                LOGGER.error("Info: Migration of RHV Virtual Machine assets started.");
                assetMigrationStatus = AssetMigrationStatus.ACTIVE;
                rhvMigrateAssetVmRepo.migrateAssets();
                LOGGER.error("Info: Migration of RHV Virtual Machine assets completed.");
                assetMigrationStatus = AssetMigrationStatus.COMPLETE;
            } catch (Exception e) {
                LOGGER.error("Failed to migrate RHV Virtual Machine assets\n" + e.getMessage());
                assetMigrationStatus = AssetMigrationStatus.FAILED;
            }
        }
    }

    @Override
    public String getLoggingName() {
        return RhvAssetMigrationTask.class.getSimpleName();
    }

    private AssetMigrationStatus getRhvAssetsMigrationStatus() {
        // While the status is PENDING, each call runs a count query. A count of zero means there
        // is nothing to move, so the status is stored as COMPLETE and later calls skip the query.
        // ACTIVE and FAILED are returned as they are.
        if (assetMigrationStatus == AssetMigrationStatus.PENDING &&
                rhvMigrateAssetVmRepo.getOldAssetCount() == 0L) {
            assetMigrationStatus = AssetMigrationStatus.COMPLETE;
            return assetMigrationStatus;
        }
        return assetMigrationStatus;
    }

    private AssetMigrationStatus getRhvAssetGroupsMigrationStatus() {
        if (assetGroupMigrationStatus == AssetMigrationStatus.PENDING &&
                rhvMigrateAssetVmGroupRepo.getOldAssetGroupCount() == 0L) {
            assetGroupMigrationStatus = AssetMigrationStatus.COMPLETE;
            return assetGroupMigrationStatus;
        }
        return assetGroupMigrationStatus;
    }

    public boolean isRhvAssetsMigrationPending() {
        // Any status other than COMPLETE counts as pending, including FAILED and ACTIVE; for
        // example, VMs COMPLETE with groups FAILED still returns true.
        boolean isVmMigrationPending = (getRhvAssetsMigrationStatus() != AssetMigrationStatus.COMPLETE);
        boolean isVmGroupMigrationPending = (getRhvAssetGroupsMigrationStatus() != AssetMigrationStatus.COMPLETE);

        return isVmMigrationPending || isVmGroupMigrationPending;
    }

    /**
     * Set the new asset migration status
     *
     * @param status new status
     */
    public void setAssetMigrationStatus(AssetMigrationStatus status) {
        assetMigrationStatus = status;
    }

    /**
     * Set the new asset group migration status
     *
     * @param status new status
     */
    public void setAssetGroupMigrationStatus(AssetMigrationStatus status) {
        assetGroupMigrationStatus = status;
    }
}
