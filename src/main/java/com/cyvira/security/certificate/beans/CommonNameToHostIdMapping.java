/*
 * Maps certificate common names to host ids in a ConcurrentHashMap. A lookup by common name goes
 * straight to the map, while a lookup from host id back to common name scans every entry.
 */
package com.cyvira.security.certificate.beans;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CommonNameToHostIdMapping {

	private static final ILogger LOGGER = LoggerFactory.getLogger(CommonNameToHostIdMapping.class);
	
	private  ConcurrentHashMap<String, String> commonNameToHostIdMapping;
	
	public CommonNameToHostIdMapping() {
		this.commonNameToHostIdMapping = new ConcurrentHashMap<>();
	}
	
	/**
	 * Keeps the caller's map itself, not a copy, so a change made through either reference is seen
	 * by both; the setter behaves the same way.
	 */
	public CommonNameToHostIdMapping(ConcurrentHashMap<String, String> cNToHostIdMapping) {
		this.commonNameToHostIdMapping = cNToHostIdMapping;
	}
	
	/**
	 * ConcurrentHashMap throws NullPointerException on a null key, both here and in put, remove
	 * and containsKey; put also rejects a null host id.
	 */
	public String get(String commonName) {
		return this.commonNameToHostIdMapping.get(commonName);
	}
	
	public String put(String commonName, String hostId) {
		return this.commonNameToHostIdMapping.put(commonName, hostId);
	}
	
	public String remove(String commonName) {
		return this.commonNameToHostIdMapping.remove(commonName);
	}
	
	public boolean containsKey(String commonName) {
		return this.commonNameToHostIdMapping.containsKey(commonName);
	}
	
	public void setCommonNameToHostIdMapping( ConcurrentHashMap<String, String> commonNameToHostIdMapping) {
		this.commonNameToHostIdMapping = commonNameToHostIdMapping;
	}
	
	public void clear() {
		this.commonNameToHostIdMapping.clear();
	}
	
	public String getCommonNameForHostId(String hostId) {
		LOGGER.debug("getCommonNameForHostId - Entering for " + hostId);
		// Linear scan over the entries. If several common names hold the same host id, the one
		// returned depends on the map's iteration order. A null hostId matches nothing and returns
		// null.
		for (Map.Entry<String, String> entry : this.commonNameToHostIdMapping.entrySet()) {
			String commonName = entry.getKey();
			String hostIdInCache = entry.getValue();
			if (hostIdInCache.equals(hostId) ) {
				LOGGER.debug("getCommonNameForHostId - Found record for " + hostId + " as " + commonName);
				return commonName;
			}
		}
		LOGGER.debug("getCommonNameForHostId - No record found  for " + hostId );
		return null;
	}

}
