/*
 * Answers which features a storage server supports. It fetches the server's connection from
 * SpwsConnectionManager and looks up the connection's version string in a fixed map of versions to
 * capability lists. Each version's list is the previous version's list with new capabilities
 * placed in front, so a later version keeps everything an earlier one has. Versions are matched as
 * exact strings, so a version that is not a key yields no capabilities.
 */
package com.cyvira.spws.session;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.spws.enums.Capability;
import com.cyvira.spws.exception.MsdpxException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SpwsCapability {

	/**
	 * Keys are exact version strings; there is no entry for 4.0, so a connection reporting it gets
	 * no capabilities.
	 */
	private static final String VERSION_1 = "1.0";
	private static final String VERSION_2 = "2.0";
	private static final String VERSION_3 = "3.0";
	private static final String VERSION_5 = "5.0";
	
    /**
     * The lists grow cumulatively: 3 entries for 1.0, 4 + 3 = 7 for 2.0, 3 + 7 = 10 for 3.0 and 2
     * + 10 = 12 for 5.0. Each list is wrapped unmodifiable.
     */
    private static final List<Capability> SPWS_CAPABILITY_VERSION_1 = Collections.unmodifiableList(Arrays.asList(Capability.IA_VMWARE_VM, Capability.IA_VMWARE_FILE_DOWNLOAD, Capability.IA_VMWARE_FILE_RESTORE));
    private static final List<Capability> SPWS_CAPABILITY_VERSION_2 = Collections.unmodifiableList(Stream.concat(Arrays.asList(Capability.IA_VMWARE_FOLDER_DOWNLOAD, Capability.IA_VMWARE_FOLDER_RESTORE, Capability.IA_VMWARE_STORAGE_VMOTION, Capability.IA_UNIVERSAL_SHARE ).stream(), SPWS_CAPABILITY_VERSION_1.stream()).collect(Collectors.toList()));
    private static final List<Capability> SPWS_CAPABILITY_VERSION_3 = Collections.unmodifiableList(Stream.concat(Arrays.asList(Capability.IA_MSSQL_DATABASE, Capability.IA_MSSQL_MOUNT, Capability.UNIVERSAL_SHARE_STORAGE ).stream(), SPWS_CAPABILITY_VERSION_2.stream()).collect(Collectors.toList()));
    private static final List<Capability> SPWS_CAPABILITY_VERSION_5 = Collections.unmodifiableList(Stream.concat(Arrays.asList(Capability.IA_INSTANT_SYNC, Capability.IA_UNIVERSAL_SHARE_SMB).stream(), SPWS_CAPABILITY_VERSION_3.stream()).collect(Collectors.toList()));

    /**
     * Written only in the constructor and only read afterwards; it holds the shared unmodifiable
     * lists rather than copies.
     */
    private Map<String, List<Capability>> spwsVersionCapabilityMap = null;
    
	@Autowired
	private SpwsConnectionManager spwsConnectionManager;
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(SpwsCapability.class);

    public SpwsCapability() {

        spwsVersionCapabilityMap = new HashMap<>();
        spwsVersionCapabilityMap.put(VERSION_1, SPWS_CAPABILITY_VERSION_1);
        spwsVersionCapabilityMap.put(VERSION_2, SPWS_CAPABILITY_VERSION_2);
        spwsVersionCapabilityMap.put(VERSION_3, SPWS_CAPABILITY_VERSION_3);
        spwsVersionCapabilityMap.put(VERSION_5, SPWS_CAPABILITY_VERSION_5);
    }

	/**
	 * @param server name of the server 
	 * @param capability capability name on which user wants to call api on
	 * @return true if specified capability is support on this server
	 * @throws MsdpxException 
	 */
	public Boolean checkSpwsCapability(String server, Capability capability) throws MsdpxException {
		
		Boolean ret = false;
		// An unknown version has no capabilities, so the check returns false.
		SpwsConnection connection = spwsConnectionManager.getConnection(server);
		
		List<Capability> capabilityList = getSupportedCapabilities(connection);
		
		if (capabilityList.contains(capability)) {
			ret = true;
		} else {
			LOGGER.info(String.format("Capability %s is not supported on SPWS version %s on %s", capability.name(), connection.getVersion(), server));
		}
		
		return ret;
	}
	
	/**
	 * Returns the shared unmodifiable list itself, or null when the version is not a key.
	 * getSupportedCapabilities returns an empty list in that case instead.
	 */
	public List<Capability> getSpwsCapability(String server) throws MsdpxException {
		
		SpwsConnection connection = spwsConnectionManager.getConnection(server);
		
		return spwsVersionCapabilityMap.get(connection.getVersion());
	}
	
	List<Capability> getSupportedCapabilities(SpwsConnection connection) {
		
		// A fresh mutable copy, so callers may change the returned list without touching the
		// shared constants.
		List<Capability> capabilityList = new ArrayList<Capability>();
		
		capabilityList.addAll(spwsVersionCapabilityMap.getOrDefault(connection.getVersion(), Collections.emptyList()));
		
		return capabilityList;
	}
	
	/**
	 * @param server name of the server
	 * @return true if the storage server is NBFS
	 * @throws MsdpxException 
	 */
	public boolean isNBFS(String server) throws MsdpxException {

		// Decided from the connection's cluster flag alone, not from its version.
		SpwsConnection connection = spwsConnectionManager.getConnection(server);
		
		// isCluster is a Boolean that may be null; only TRUE counts as NBFS.
		return Boolean.TRUE.equals(connection.getIsCluster());
	}
}
