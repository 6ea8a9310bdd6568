package com.cyvira.assetservice.providers.vmware.util;

import com.cyvira.assetservice.providers.vmware.service.query.VMwareGroupQueryExecutor;
import com.cyvira.common.featuretoggle.DefaultFeatureToggle;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.concurrent.atomic.AtomicBoolean;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Runs the asset-to-group remap at most once per request; setRemappingNeeded() arms it again, and
 * a new instance starts armed so the first run remaps.
 */
@Component
public class VMwareAssetGroupMappingTask implements INbuTask
{
    private static final ILogger LOGGER = LoggerFactory.getLogger(VMwareAssetGroupMappingTask.class);
    private FeatureToggle featureToggle = new DefaultFeatureToggle();

    @Autowired
    VMwareGroupQueryExecutor vMwareGroupQueryExecutor;

    /**
     * True means a remap is owed; only run() clears it.
     */
    private final AtomicBoolean remappingNeeded;

    /**
     * {@inheritDoc}
     */
    @Override
    public String getLoggingName()
    {
        return VMwareAssetGroupMappingTask.class.getSimpleName();
    }

    public VMwareAssetGroupMappingTask()
    {
        remappingNeeded = new AtomicBoolean(true);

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
            LOGGER.error(who + "The VMWARE_ASSET_SERVICE_PLUGIN feature is not enabled.  Will not map asset groups.");
            return;
        }

        // If remappingNeeded returns true, that means remapping is needed. now setting the state to false
        if (remappingNeeded.getAndSet(false))
        {
            try
            {
                LOGGER.error(who + "Map assets to groups started");
                vMwareGroupQueryExecutor.reMapAssetsToGroups();
                LOGGER.error(who + "Map assets to groups completed");

            }
            catch (Exception e)
            {
                LOGGER.error(who + "Failed to map assets to groups\n" + e.getMessage());
                // restore state, remapping is needed to be done
                setRemappingNeeded();
            }
        }
    }

    /**
     * Sets the remappingNeeded flag. The calling thread's writes will be visible to the following
     * read of this same variable.
     */
    public void setRemappingNeeded()
    {
        remappingNeeded.set(true);
    }

}
