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
        // Nothing here catches exceptions; any exception escaping a step cancels all later
        // scheduled runs of this task.
        LOGGER.debug("Starting SLO engine cleanup...");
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
        
        // Clean the SLO REST cache.
        sloRestCache.clean();

        // Clean orphaned SLO managed policies in Cyvira.
        policyCleanupTask.cleanupOrphanedPolicies();

        // Clean orphaned SLPs.
        slpCleanupTask.cleanupOrphanedSlps();

        // This is reached only when every step returned normally.
        LOGGER.debug("Successfully completed the periodic cleanup for SLO engine");
    }

    @Override
    public String getLoggingName() {
        // Uses the simple class name, while the Backup Now task uses the fully qualified name.
        return SloEngineCleanupTask.class.getSimpleName();
    }
}
