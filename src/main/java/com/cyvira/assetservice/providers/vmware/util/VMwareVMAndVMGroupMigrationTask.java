/*
 * Runs a one-pass database migration of VMware asset groups, VM server registrations and assets,
 * in that order, when feature id 1 is enabled. While the three steps run, an atomic flag is held
 * true so other threads can ask through getMigrationActive whether migration is under way. Each
 * step catches its own exceptions, so one failure is logged and the later steps still run.
 */
package com.cyvira.assetservice.providers.vmware.util;

import com.cyvira.assetservice.providers.vmware.accesscontrol.UpgradeVMServerRegistration;
import com.cyvira.assetservice.providers.vmware.repository.VMwareMigrateAssetGroupsRepository;
import com.cyvira.assetservice.providers.vmware.repository.VMwareMigrateAssetsRepository;
import com.cyvira.common.featuretoggle.DefaultFeatureToggle;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.concurrent.atomic.AtomicBoolean;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This class is to perform The database migration for VMware Assets and Asset Groups and
 * VM Registrations.
 */
@Component
public class VMwareVMAndVMGroupMigrationTask implements INbuTask
{
    private static final ILogger LOGGER = LoggerFactory.getLogger(VMwareVMAndVMGroupMigrationTask.class);
    /**
     * Feature checks go through a DefaultFeatureToggle built here rather than an injected bean.
     */
    private FeatureToggle featureToggle = new DefaultFeatureToggle();

    @Autowired
    VMwareMigrateAssetsRepository migrateAssetsRepository;

    @Autowired
    VMwareMigrateAssetGroupsRepository migrateAssetGroupsRepository;

    @Autowired
    UpgradeVMServerRegistration upgradeVMServerRegistration;

    /**
     * Starts false and is true only from just before step 1 until after step 3; being atomic, a
     * value set by the running thread is seen by getMigrationActive callers on other threads.
     */
    private final AtomicBoolean migrationActive;

    /**
     * {@inheritDoc}
     */
    @Override
    public String getLoggingName()
    {
        return VMwareVMAndVMGroupMigrationTask.class.getSimpleName();
    }

    public VMwareVMAndVMGroupMigrationTask()
    {
        migrationActive = new AtomicBoolean(false);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run()
    {
        String who = ":run -";

        // feature id 1 is the VMWARE_ASSET_SERVICE_PLUGIN feature
        if (!featureToggle.isFeatureEnabled(1))
        {
            LOGGER.error(who + "The VMWARE_ASSET_SERVICE_PLUGIN feature is not enabled.  Will not migrate database.");
            // Returning here skips setting the flag, so getMigrationActive keeps reporting false
            // when the feature is disabled.
            return;
        }

        // Set before the first step so readers see the migration as active for all three steps.
        migrationActive.set(true);

        // Step 1: Migrate asset groups.
        try
        {

            LOGGER.error(who + "Migration of VMware Virtual Machine Group Assets started");
            migrateAssetGroupsRepository.migrateAssetGroups();
            LOGGER.error(who + "Migration VMware Virtual Machine Group Assets completed");

        }
        catch (Exception e)
        {
            LOGGER.error(who + "Failed to migrate VMware Virtual Machine Group Assets\n" + e.getMessage());
        }
        // Step 2: Register VM Servers
        try
        {
           
            LOGGER.error(who + "Migration of VMware Servers Registration started");
            upgradeVMServerRegistration.registerVMServers();
            LOGGER.error(who + "Migration VMware servers Registration completed");

        }
        catch (Exception e)
        {
            LOGGER.error(who + "Failed to migrate VMware Servers Registration during upgrade migration\n"
                    + e.getMessage());
        }
           
        // Step 3: Migrate assets.
        try
        {
            LOGGER.error("Migration of VMware Virtual Machine Assets started");
            migrateAssetsRepository.migrateAssets();
            LOGGER.error(who + "Migration VMware Virtual Machine Assets completed");
            
        }
        catch (Exception e)
        {
            LOGGER.error(who + "Failed to migrate VMware Virtual Machine Assets\n" + e.getMessage());
        }

        // Cleared whichever steps failed, since each step caught its own Exception.
        migrationActive.set(false);
    }

    /**
     * Return a boolean that indicates if the migration process for virtual machines is currently is progress.
     * @return boolean indicating a migration is in progress.
     */
    public boolean getMigrationActive()
    {
        // Reads the flag without blocking.
        return migrationActive.get();
    }
}
