package com.cyvira.nss.util;

import com.cyvira.common.util.NBSystemProperties;

/**
 * This class holds constants used in the NSS module. These constants have been
 * used across different classes
 * 
 */
public class Constants {

	/**
	 * Read once at class load; DbConfig builds the database URL from this value.
	 */
	public static final String NBU_GLOBAL_DIR = NBSystemProperties.getVarGlobalPath();

    public static final String NSS_DB = "NBWMC_UsageReporting.db";
    public static final String NSS_DIR = "/wmc/UsageReportStore";


    public static final String SQLITE_DRIVER = "org.sqlite.JDBC";
    public static final String NSS ="NSS";

}
