package com.cyvira.security.kms.utils;

/**
 * <p>Utility class to handle epoch time conversion</p>
 */
public class TimeUtil {

    /**
     * Offset between the Gregorian and Unix epochs in seconds; UTC values here count 100 ns
     * intervals since 1582-10-15.
     */
    private static final long GREGORIAN_CONSTANT = 12219292800L;  //seconds from 1582-10-15T00:00:00Z to 1970-01-01T00:00:00Z
    private static final long ORDER = 10000000L;  //number of 100nS intervals in one second
    
    /**
     * Method to convert Utc time to unix time.
     */
    public long utcTimeToUnixTime(long utcTime) {
        // Divides before subtracting, so any part of a second is truncated.
        return utcTime/ORDER - GREGORIAN_CONSTANT;
    }

    /**
     * Method to convert unix time to Utc time.
     */
    public long unixTimeToUtcTime(long unixTime) {
    	// Inverse of utcTimeToUnixTime only to whole seconds; unix time 0 gives
    	// 122192928000000000.
    	return (unixTime + GREGORIAN_CONSTANT)*ORDER;
    }
}
