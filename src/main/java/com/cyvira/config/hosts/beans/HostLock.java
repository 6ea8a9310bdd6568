/*
 * Builds per-host lock names from a fixed prefix plus the lower-cased lookup key, so keys that
 * differ only in case share one lock.
 */
package com.cyvira.config.hosts.beans;

public class HostLock {
	
	private static final String LOCK_PREFIX = "_hostdb_lock_";
	
	private HostLock() {		//utility class
		
	}
	
	/**
	 * A null key throws NullPointerException from toLowerCase.
	 */
	public static String getLockName(String hostLookupKey) {
		return LOCK_PREFIX+hostLookupKey.toLowerCase();
	}

}
