/*
 * Provides one shared pooled data source for the NBDB database, built on first request through the
 * parent constructor with a maximum pool size of 100.
 */
package com.cyvira.dbconnpool.config;

import com.cyvira.dbconnpool.exception.C3P0Exception;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

/**
 *
 * NBDBC3P0PostProcessingDataSource is the singleton data source for NBDB.
 *
 */
public class NBDBC3P0PostProcessingDataSource extends C3P0PostProcessingDataSource{

    private static NBDBC3P0PostProcessingDataSource singleton = null;
    private static final String DATABASE_NAME = "NBDB";
    private static final int MAX_POOL_SIZE = 100;
    private static final ILogger LOGGER = LoggerFactory.getLogger(NBDBC3P0PostProcessingDataSource.class);
    /**
     * The prefix comes from the parent class name, so these log lines start with
     * C3P0PostProcessingDataSource.
     */
    private static final String LOG_PREFIX = C3P0PostProcessingDataSource.class.getSimpleName() + " ";

    private NBDBC3P0PostProcessingDataSource() throws C3P0Exception {
        super(DATABASE_NAME, MAX_POOL_SIZE);
    }

    public synchronized static NBDBC3P0PostProcessingDataSource getInstance() throws C3P0Exception {
        if (LOGGER.isDebugEnabled())
            LOGGER.debug(LOG_PREFIX + "Initializing NBDBC3P0PostProcessingDataSource.");

        // Synchronized on the class, so concurrent first calls build one instance; if the
        // constructor throws, singleton stays null and the next call retries.
        if(singleton == null){
            singleton = new NBDBC3P0PostProcessingDataSource();
            return singleton;
        }else{
            return singleton;
        }
    }
}
