package com.cyvira.workerservice.config;

import com.cyvira.dbconnpool.config.C3P0PostProcessingDataSource;
import com.cyvira.dbconnpool.exception.C3P0Exception;

/**
 * A custom data source for the Worker Service <code>javax.sql.DataSource</code>.
 */
public class WorkerServiceDataSource extends C3P0PostProcessingDataSource {

    /** Maximum number of pooled database connections. */
    private static final int DB_POOLED_CONNECTION_LIMIT = 10;

    /**
     * Gets an instance of this data source.
     *
     * @param databaseName
     *            the database name
     * @throws C3P0Exception
     *            if the connection pool cannot be created
     */
    public WorkerServiceDataSource(String databaseName) throws C3P0Exception {
        // Every instance caps its pool at 10 connections, independent of the database name.
        super(databaseName, DB_POOLED_CONNECTION_LIMIT);
    }

}
