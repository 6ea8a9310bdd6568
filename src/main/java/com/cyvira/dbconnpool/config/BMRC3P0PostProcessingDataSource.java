/*
 * Supplies one shared pooled data source for the database named BMRDB. It is built lazily on the
 * first getInstance call and reused on later calls. The private constructor passes that name to
 * the parent constructor, which builds the pool with the default maximum pool size. If
 * construction throws C3P0Exception, singleton stays null, so the next call tries again.
 */
package com.cyvira.dbconnpool.config;

import com.cyvira.dbconnpool.exception.C3P0Exception;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

public class BMRC3P0PostProcessingDataSource  extends C3P0PostProcessingDataSource {
	private static BMRC3P0PostProcessingDataSource singleton = null;
	private static final String DATABASE_NAME = "BMRDB";
	private static final ILogger LOGGER = LoggerFactory.getLogger(BMRC3P0PostProcessingDataSource.class);
	private static final String LOG_PREFIX = C3P0PostProcessingDataSource.class.getSimpleName() + " ";
	
	/**
	 * Initializing BMR database with the default maxPoolSize.
	 * @throws C3P0Exception
	 */
	private BMRC3P0PostProcessingDataSource() throws C3P0Exception {
		super(DATABASE_NAME);
	}
	
	/**
	 * This method is used to return BMRC3P0PostProcessingDataSource singleton object.
	 * @return BMRC3P0PostProcessingDataSource
	 * @throws C3P0Exception
	 */
	public static synchronized BMRC3P0PostProcessingDataSource getInstance() throws C3P0Exception {
		if(LOGGER.isDebugEnabled())
			LOGGER.debug(LOG_PREFIX + "Initializing BMRC3P0PostProcessingDataSource.");
		
		// The method is synchronized, so two threads cannot both see null here and build two
		// separate pools.
		if (singleton == null) {
			singleton = new BMRC3P0PostProcessingDataSource();
			return singleton ;
		} else {
			return singleton ;
		}
	}
}
