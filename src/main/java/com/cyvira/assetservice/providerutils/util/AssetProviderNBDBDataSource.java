/*
 * Lazily creates one shared pooled data source for the NBDB database, capped at 30 connections,
 * and returns it through a synchronized accessor.
 */
package com.cyvira.assetservice.providerutils.util;

import com.cyvira.dbconnpool.config.C3P0PostProcessingDataSource;
import com.cyvira.dbconnpool.exception.C3P0Exception;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

public class AssetProviderNBDBDataSource extends C3P0PostProcessingDataSource {
    private static AssetProviderNBDBDataSource singleton = null;
    private static final String DATABASE_NAME = "NBDB";
    private static final int MAX_POOL_SIZE = 30;
    private static final ILogger LOGGER = LoggerFactory.getLogger(AssetProviderNBDBDataSource.class);
    /**
     * The prefix uses the parent class's simple name, not this class's.
     */
    private static final String LOG_PREFIX = C3P0PostProcessingDataSource.class.getSimpleName() + " ";

    private AssetProviderNBDBDataSource() throws C3P0Exception {
        super(DATABASE_NAME, MAX_POOL_SIZE);
    }

    /**
     * Being synchronized stops concurrent first calls from building two pools; if construction
     * throws, singleton stays null and the next call tries again.
     */
    public static synchronized AssetProviderNBDBDataSource getInstance() throws C3P0Exception{
        // This debug line is logged on every call, not only the first.
        if(LOGGER.isDebugEnabled()){
            LOGGER.debug(LOG_PREFIX + "Initializing AssetProviderNBDBDataSource.");
        }
        if (singleton == null)
        {
            singleton = new AssetProviderNBDBDataSource();
            return singleton;
        }
        return singleton;
    }
}
