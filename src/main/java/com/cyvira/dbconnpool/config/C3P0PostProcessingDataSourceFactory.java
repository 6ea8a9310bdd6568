/*
 * Picks a pooled data source by database type: a case-insensitive match on BMRDB gets the BMR
 * singleton, and any other type gets whatever NBDBC3P0PostProcessingDataSource.getInstance
 * returns.
 */
package com.cyvira.dbconnpool.config;

import com.cyvira.dbconnpool.exception.C3P0Exception;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import javax.sql.DataSource;

public class C3P0PostProcessingDataSourceFactory {
	private static final ILogger LOGGER = LoggerFactory.getLogger(C3P0PostProcessingDataSourceFactory.class);
	private static final String LOG_PREFIX = C3P0PostProcessingDataSourceFactory.class.getSimpleName() + " ";
	private static final String BMR_DATABASE  = "BMRDB";

	public DataSource getDataSource(String nbDatabaseType) throws C3P0Exception {
		if(LOGGER.isDebugEnabled())
			LOGGER.debug(LOG_PREFIX + "Inside C3P0PostProcessingDataSourceFactory getDataSource method.");
		// For example, "bmrdb" or "BmrDb" match, while null makes equalsIgnoreCase return false
		// and falls to the else branch.
		if(BMR_DATABASE.equalsIgnoreCase(nbDatabaseType)) {
			return BMRC3P0PostProcessingDataSource.getInstance();
		} else {
			return NBDBC3P0PostProcessingDataSource.getInstance();
		}
	}
}
