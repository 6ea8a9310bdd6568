package com.cyvira.config.util;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

public class VersionComparator {
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(VersionComparator.class);
	
	private static final String LOG_PREFIX = VersionComparator.class.getSimpleName();
	
	private static final String NET_BACKUP = "CyviRa_";
	
	/** 
	 * Converts a String of the form <Prefix>VersionMajor.VersionMinor.Buildbits + debug info to a version String of the form VersionMajor.VersionMinor.Buildbits
	 */
	public static String getCurrentVersionInMajorMinorAndBitFormat(String currentVersion) {
		
		// Strings without the prefix are returned unchanged, and so are prefixed strings with no
		// dot.
		if(currentVersion.startsWith(NET_BACKUP)) {
			
			StringBuilder version = null;
			int bitVersion = 2;
			// For example "CyviRa_8.1.2PT0" splits into 8, 1, 2PT0 and gives "8.1.2";
			// "CyviRa_9.1abc" gives "9.1".
			String[] versionAttributes = currentVersion.replace(NET_BACKUP, "").split("\\.");
			
			if (versionAttributes.length > 2) {
				
				// With more than two parts only the first three are kept, and later parts are
				// dropped.
				version = new StringBuilder(versionAttributes[0] + "." +  versionAttributes[1] + ".");
			}
			if(versionAttributes.length == 2) {
				
				version = new StringBuilder(versionAttributes[0] + ".");
				bitVersion = 1;
			}
			if(version != null) {
				
				currentVersion = version.append(getTheBuildBit(versionAttributes[bitVersion])).toString();
			}	
		}
		return currentVersion;
	}
	
	/**
	 * Converts String of the form <major version> followed by any number of non digit characters to a String containing only the leading digits of the
	 * version.
	 * eg: 90090cd, 9399PT0 .....etc
	 */
	private static String getTheBuildBit(String buildBitWithOtherIndicator) {
	
		StringBuilder buildVersion = new StringBuilder();
		
		// Stops at the first non-digit, so a piece that starts with a letter gives an empty build.
		for(char eachChar : buildBitWithOtherIndicator.toCharArray()) {
			
			if(!Character.isDigit(eachChar))
				break;
			buildVersion.append(eachChar);
		}
		
		return buildVersion.toString();
	}
	
	public static boolean isSupported(String supportedVersion, String currentVersion) {
	    
	    String who = ":compareVersion() - ";
	    if (supportedVersion == null || currentVersion == null) {
              return false;
	    }
	    String g_supportedVersion[] = supportedVersion.split("\\.");
	    String g_currentVersion[] = currentVersion.split("\\.");
	
	    boolean currVersionIsSupported = true;
	
	    // If any of the first three parts of the current version is empty or not all digits, the
	    // check is skipped and the version counts as supported.
	    for (int i = 0; i < 3 && i < g_currentVersion.length; i++) {
	        if (g_currentVersion[i].isEmpty()) {
	            LOGGER.debug(LOG_PREFIX + who + "Skipping version check");
	            return true;
	        }
	        
	        for (char chrArray : g_currentVersion[i].toCharArray()) {
	            if (!Character.isDigit(chrArray)) {
	                LOGGER.debug(LOG_PREFIX + who + "Skipping version check");
	                return true;
	            }
	        }
	    }
	    // Array indices 0 -> Major
    	//               1 -> Minor
    	//               2 -> Build
	    int[] g_current = new int[3];
	    int[] g_supported = new int[3];
	    
	    // Missing minor or build parts count as 0, so "8" compares equal to "8.0.0".
	    for (int i = 0; i < 3; i++) {
	        if (i >= g_supportedVersion.length) {
	            /* No version minor/micro for supported version, default to 0 */
	            g_supported[i] = 0;
	        }
	        else {
	            // The supported version is not checked for digits, so a non-numeric part here
	            // throws NumberFormatException.
	            g_supported[i] = Integer.parseInt(g_supportedVersion[i]);
	        }
	        
	        if (i >= g_currentVersion.length) {
	            /* No version minor/micro for current version, default to 0 */
	            g_current[i] = 0;
	        }
	        else {
	            g_current[i] = Integer.parseInt(g_currentVersion[i]);
	        }
	    }
	    
	    // The comparison is by number, major first, then minor, then build; equal versions are
	    // supported. For example 8.10 is newer than 8.9.
	    if (g_current[0] < g_supported[0]) {
	        /* Major version is lower */
	        currVersionIsSupported = false;
	    }
	    else if (g_current[0] > g_supported[0]) {
	        /* Major version is higher */
	        currVersionIsSupported = true;
	    }
	    else {
	        /* Major versions are equal, match on minor */
	        if (g_current[1] < g_supported[1]) {
	            /* Minor version is lower */
	            currVersionIsSupported = false;
	        }
	        else if (g_current[1] > g_supported[1]) {
	            /* Minor version is higher */
	            currVersionIsSupported = true;
	        }
	        else {
	            /* Minor versions are equal, match on build */
	            if (g_current[2] < g_supported[2]) {
	                /* Build is lower */
	                currVersionIsSupported = false;
	            }
	            else if (g_current[2] > g_supported[2]) {
	                /* Build is higher */
	                currVersionIsSupported = true;
	            }
	            else {
	                /* Build is equal */
	                currVersionIsSupported = true;
	            }
	        }
	    }
	    
	    if (currVersionIsSupported == false) {
	        LOGGER.debug(LOG_PREFIX + who + "Version is not supported");
	    }
	    
	    return currVersionIsSupported;
	}
}
