/*
 * A connection pool data source for the named nbdb instance, built on the C3P0 post-processing
 * base class.
 */
package com.cyvira.assetservice.providers.mssql.config;

import com.cyvira.dbconnpool.config.C3P0PostProcessingDataSource;
import com.cyvira.dbconnpool.exception.C3P0Exception;

/**
 * NbdbDataSource extends {@link C3P0PostProcessingDataSource} to provide access to nbdb
 */
public class NbdbDataSource extends C3P0PostProcessingDataSource {

    /**
     * This limit is passed to the superclass together with the instance name.
     */
    private static final int DB_POOLED_CONNECTION_LIMIT = 100;

    public NbdbDataSource(final String nbdbInstanceName) throws C3P0Exception {
        super(nbdbInstanceName, DB_POOLED_CONNECTION_LIMIT);
    }
}
