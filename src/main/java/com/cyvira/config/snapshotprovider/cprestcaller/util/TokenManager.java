/*
 * Keeps SnapshotServerDetails per server name in a map held by this Spring component, and also
 * exposes a bean method that returns a new, empty SnapshotServerDetails.
 */
package com.cyvira.config.snapshotprovider.cprestcaller.util;

import com.cyvira.config.snapshotprovider.cprestcaller.restclient.dto.SnapshotServerDetails;

import java.util.HashMap;
import java.util.Map;

import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Component;

@Component
public class TokenManager {
	
	/**
	 * Keyed by server name. A lookup for a name never set returns null, and setting a name again
	 * replaces its entry.
	 */
	private Map<String, SnapshotServerDetails> map = new HashMap<String, SnapshotServerDetails>();
	
	@Bean 
	public SnapshotServerDetails getSnapshotServerDetailsBean() {
	    return new SnapshotServerDetails();
	}
	
	public SnapshotServerDetails getSnapshotServerDetails(String serverName) {
		return this.map.get(serverName);
	}
	
	public void setSnapshotServerDetails(String serverName, SnapshotServerDetails snapServer) {
		this.map.put(serverName, snapServer);
	}
}
