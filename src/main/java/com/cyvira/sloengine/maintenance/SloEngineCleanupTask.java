package com.cyvira.sloengine.maintenance;

import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.sloengine.clients.SloRestCache;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SloEngineCleanupTask implements INbuTask {

    @Autowired
    private FeatureToggle featureToggle;
    
    @Autowired
    private SloRestCache sloRestCache;
    
    @Autowired
    private PolicyCleanupTask policyCleanupTask;
    
    @Autowired
    private SlpCleanupTask slpCleanupTask;
    
    @Autowired
    private SloUpgradeTask sloUpgradeTask;
    
    private static final ILogger LOGGER = LoggerFactory.getLogger(SloEngineCleanupTask.class);

    @Override
    public void run() {
        // Runtime exceptions are caught per step, so a failing step neither skips the later
        // steps nor cancels later scheduled runs of this task.
        LOGGER.debug("Starting SLO engine cleanup...");
        runStep(() -> {
            // Run the SLO data upgrade tasks
            sloUpgradeTask.upgradeLassenSlos();
            // The upgrades run before the cleanups, so the cleanups see upgraded SLO data.
            sloUpgradeTask.refreshNonAccessControlSlos();
            sloUpgradeTask.refreshExistingSubscriptionRecordWithAssetProtection();
            
            // Migrate cloud SLOs when the feature is enabled
            if (featureToggle.isFeatureEnabled(1)) {
                // The toggle is checked on every run, so enabling it takes effect at the next run
                // without a restart.
                sloUpgradeTask.migrateCloudSlos();
            }
        }, "SLO upgrade failed during periodic cleanup: ");
        
        // Clean the SLO REST cache.
        runStep(() -> sloRestCache.clean(), "SLO REST cache clean failed: ");

        // Clean orphaned SLO managed policies in Cyvira.
        runStep(() -> policyCleanupTask.cleanupOrphanedPolicies(), "Orphaned policy cleanup failed: ");

        // Clean orphaned SLPs.
        runStep(() -> slpCleanupTask.cleanupOrphanedSlps(), "Orphaned SLP cleanup failed: ");

        // This is reached after every step has been attempted.
        LOGGER.debug("Successfully completed the periodic cleanup for SLO engine");
    }

    /**
     * Runs one step of the cleanup; a runtime exception is logged with the given text and ends only
     * that step.
     */
    private static void runStep(Runnable step, String failure) {
        try {
            step.run();
        } catch (RuntimeException e) {
            LOGGER.debug(failure + e);
        }
    }

    @Override
    public String getLoggingName() {
        // Uses the simple class name, while the Backup Now task uses the fully qualified name.
        return SloEngineCleanupTask.class.getSimpleName();
    }
}
