/*
 * Holds the configuration keys, fallback values and currently applied values for cache
 * time-to-live and timeout settings, plus a cached usage number read from a JVM system property.
 * setTimeToLiveValues loads the web config file and checks each of six integers against its own
 * inclusive range. It copies only the accepted ones into public static fields that other code
 * reads directly, and a rejected value leaves its field unchanged. setCAUsage is the only instance
 * method and is synchronized, so callers on the same instance queue on one monitor while it polls
 * for the property.
 */
package com.cyvira.security.property.constant;

import com.cyvira.common.config.ConfigUtility;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.paths.PathConfig;
import com.cyvira.security.property.resource.PropertyResource;

import java.util.Properties;

import org.springframework.stereotype.Component;

@Component
public class ConfigConstant {
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(PropertyResource.class);
	
	/**
	 * Keys looked up in the web config file by setTimeToLiveValues. SETTING_CAUSAGE is read
	 * instead as a JVM system property by setCAUsage.
	 */
	public static final String SETTING_TIME_TO_LIVE_KEY = "ttl.secSettings.minutes";
	public static final String SUBJECT_HOSTID_TIME_TO_LIVE_KEY = "ttl.subjectHostId.minutes";
	public static final String EKMS_CLIENT_SIDE_CACHE_TIME_TO_LIVE_KEY = "ttl.ekmsClientSideCache.minutes";
	public static final String SETTING_CAUSAGE = "causage.secSetting";
	public static final String EKMS_CONNECTION_TIMEOUT_KEY = "ekms.connection.timeout.seconds";
	public static final String EKMS_REQUEST_TIMEOUT_KEY="ekms.request.timeout.seconds";
	public static final String NBKMS_CLIENT_SIDE_CACHE_TIME_TO_LIVE_KEY = "ttl.nbkmsClientSideCache.minutes";
	/**
	 * Fallbacks passed to ConfigUtility.getInt, and also the starting values of the static fields
	 * below. DEFAULT_SUBJECT_HOSTID_TTL_VALUE is 24 * 60 = 1440 minutes, and the -1 entries sit at
	 * the lower end of the cache TTL ranges accepted below.
	 */
	public static final Integer DEFAULT_SETTING_TTL_VALUE = 10;
	public static final Integer DEFAULT_SUBJECT_HOSTID_TTL_VALUE = 24 * 60;
	public static final Integer DEFAULT_EKMS_CLIENT_SIDE_CACHE_TTL_VALUE = 10;
	public static final Integer DEFAULT_EKMS_CONNECTION_TIMEOUT_VALUE = 60;
	public static final Integer DEFAULT_EKMS_REQUEST_TIMEOUT_VALUE = 180;
	public static final Integer DEFAULT_NBKMS_CLIENT_SIDE_CACHE_TTL_VALUE = -1;
	public static final Integer DEFAULT_KMS_CLIENT_SIDE_CACHE_TTL_VALUE_FOR_NO_RECORD_FOUND = -1;
	public static final long DEFAULT_PEER_HOST_DATA_CACHE_CLEANUP_INTERVAL = 3600000;
	public static final long DEFAULT_PEER_HOST_DATA_CACHE_ITEM_TTL_VALUE = 3600000;
	

	
	/**
	 * Current values, public and mutable. They keep their defaults until setTimeToLiveValues
	 * accepts a configured value for them.
	 */
	public static Integer settingTimeToLiveMin = DEFAULT_SETTING_TTL_VALUE;
	/**
	 * Cached usage result, where -1 means not yet obtained. Once a different value is parsed,
	 * setCAUsage skips its polling loop on every later call.
	 */
	private Integer getCaUsage = -1;
	public static Integer subjectHostIDTimeToLiveMin = DEFAULT_SUBJECT_HOSTID_TTL_VALUE;
	/**
	 * Set after the first completed setCAUsage call, so a later call that still finds no property
	 * returns at once instead of waiting again.
	 */
	private Boolean alreadyAttempted = false;
	public static Integer ekmsClientSideCacheTTLInMin = DEFAULT_EKMS_CLIENT_SIDE_CACHE_TTL_VALUE;
	public static Integer ekmsConnectionTimeoutInSeconds = DEFAULT_EKMS_CONNECTION_TIMEOUT_VALUE;
	public static Integer ekmsRequestTimeoutInSeconds = DEFAULT_EKMS_REQUEST_TIMEOUT_VALUE;
	public static Integer nbkmsClientSideCacheTTLInMin = DEFAULT_NBKMS_CLIENT_SIDE_CACHE_TTL_VALUE;
	
	/**
	 * Inclusive bounds used by isValueWithinLimit. maxLimit is 24 * 30 * 60 = 43200 minutes for
	 * the two general TTLs, ekmsMaxTimeout is 5 * 60 = 300 seconds for both timeouts, and both
	 * client cache TTLs accept -1 through 1440.
	 */
	private static int minLimit = 0;
	private static int maxLimit = 24 * 30 * 60;
	private static int ekmsMinClientCacheTtl = -1;
	private static int ekmsMaxClientCacheTtl = 1440;
	private static int nbkmsMinClientCacheTtl = -1;
	private static int nbkmsMaxClientCacheTtl = 1440;
	private static int ekmsMaxTimeout = 5 * 60;
	
	/**
	 * Returns true only when all six values pass their range checks, and a false result still
	 * keeps whichever ones passed. Example: with ttl.secSettings.minutes = 50000, which is above
	 * 43200, settingTimeToLiveMin keeps its earlier value; if the other five pass, changeCount
	 * ends at 5 and the method returns false.
	 */
	public static boolean setTimeToLiveValues() {

		Properties pro = ConfigUtility.load(PathConfig.WEB_CONFIG_FILE_NAME);

		Integer settingTmp = ConfigUtility.getInt(pro, SETTING_TIME_TO_LIVE_KEY, DEFAULT_SETTING_TTL_VALUE);
		LOGGER.debug("Value of setting timeToLive to set :[" + settingTmp + "].");
			
		Integer subHostIdTmp = ConfigUtility.getInt(pro, SUBJECT_HOSTID_TIME_TO_LIVE_KEY,
				DEFAULT_SUBJECT_HOSTID_TTL_VALUE);
		LOGGER.debug("Value of subject hostId timeToLive to set :[" + subHostIdTmp + "].");
			
		Integer ekmsClientSideTTLMinTmp = ConfigUtility.getInt(pro, EKMS_CLIENT_SIDE_CACHE_TIME_TO_LIVE_KEY,
				DEFAULT_EKMS_CLIENT_SIDE_CACHE_TTL_VALUE);
		LOGGER.debug("Value of ekms client side cache ttl to set :[" + ekmsClientSideTTLMinTmp + "].");
			
		Integer ekmsConnectionTimeoutInSecondsTmp = ConfigUtility.getInt(pro, EKMS_CONNECTION_TIMEOUT_KEY,
				DEFAULT_EKMS_CONNECTION_TIMEOUT_VALUE);
		LOGGER.debug("Value of ekms connection timeout to set :[" + ekmsConnectionTimeoutInSecondsTmp + "].");
		
		Integer ekmsRequestTimeoutInSecondsTmp = ConfigUtility.getInt(pro, EKMS_REQUEST_TIMEOUT_KEY,
				DEFAULT_EKMS_REQUEST_TIMEOUT_VALUE);
		LOGGER.debug("Value of ekms request timeout to set :[" + ekmsRequestTimeoutInSecondsTmp + "].");
			
		Integer nbkmsClientSideTTLMinTmp = ConfigUtility.getInt(pro, NBKMS_CLIENT_SIDE_CACHE_TIME_TO_LIVE_KEY,
				DEFAULT_NBKMS_CLIENT_SIDE_CACHE_TTL_VALUE);
		LOGGER.debug("Value of nbkms client side cache ttl to set :[" + nbkmsClientSideTTLMinTmp + "].");
		
		// Counts accepted values and is compared with 6 at the end, so adding another setting here
		// means updating that number too.
		int changeCount = 0;
		
		if(isValueWithinLimit(settingTmp, minLimit, maxLimit)) {
			settingTimeToLiveMin = settingTmp;
			changeCount++;
		}
		if(isValueWithinLimit(subHostIdTmp, minLimit, maxLimit)) {
			subjectHostIDTimeToLiveMin = subHostIdTmp;
			changeCount++;
		}
		// Unlike the general TTLs, the client cache TTLs may be -1, because their lower bound is
		// -1 rather than minLimit.
		if(isValueWithinLimit(ekmsClientSideTTLMinTmp, ekmsMinClientCacheTtl, ekmsMaxClientCacheTtl)) {
			ekmsClientSideCacheTTLInMin = ekmsClientSideTTLMinTmp;
			changeCount++;
		}
		// The connection and request timeouts share the range 0 to 300.
		if(isValueWithinLimit(ekmsConnectionTimeoutInSecondsTmp, minLimit, ekmsMaxTimeout)) {
			ekmsConnectionTimeoutInSeconds = ekmsConnectionTimeoutInSecondsTmp;
			changeCount++;
		}
		if(isValueWithinLimit(ekmsRequestTimeoutInSecondsTmp, minLimit, ekmsMaxTimeout)) {
			ekmsRequestTimeoutInSeconds = ekmsRequestTimeoutInSecondsTmp;
			changeCount++;
		}
		if(isValueWithinLimit(nbkmsClientSideTTLMinTmp, nbkmsMinClientCacheTtl, nbkmsMaxClientCacheTtl)) {
			nbkmsClientSideCacheTTLInMin = nbkmsClientSideTTLMinTmp;
			changeCount++;
		}

		return changeCount == 6;
	}
	
	/**
	 * Polls the system property every 2 seconds, at most 15 times, until it parses to something
	 * other than -1. Example: with the property absent, the first call waits about 15 × 2 = 30
	 * seconds and returns -1, while any later call reads it once and returns -1 without waiting. A
	 * non-numeric property makes Integer.parseInt throw NumberFormatException.
	 */
	public synchronized Integer setCAUsage() throws InterruptedException {
		int retryCount = 0;
		while (getCaUsage == -1 && retryCount < 15) {
			String caUsageStr = System.getProperty(SETTING_CAUSAGE);
			// An explicit value of -1 cannot be told apart from an absent property, so it keeps
			// the loop going.
			getCaUsage = (caUsageStr == null) ? -1 : Integer.parseInt(caUsageStr);
			if (getCaUsage == -1) {
				if (alreadyAttempted)
					return getCaUsage;
				// The method is synchronized, so this thread holds the monitor that wait requires.
				// wait releases it while pausing, which lets other callers enter, and an interrupt
				// ends the pause with InterruptedException, which the method passes on.
				this.wait(2000);
				retryCount++;
			}
		}
		// Reached after a successful read or after the retries run out, and in both cases later
		// calls skip the waiting branch.
		alreadyAttempted = true;
		return getCaUsage;
	}
	
	/**
	 * Inclusive at both ends; the Integer is unboxed for the comparison.
	 */
	private static boolean isValueWithinLimit(Integer value,int min,int max) {
		return (value>=min && value<=max);
	}

}
