package com.cyvira.config.servers.dao;

import com.cyvira.config.hosts.datatables.EMMHost;
import com.cyvira.config.hosts.datatables.EMMHostAlias;
import com.cyvira.config.servers.domain.MSDPServerCredInfo;
import com.cyvira.config.servers.dto.MSDPServerDto;
import com.cyvira.config.servers.dto.MSDPServerDtoV6;
import com.cyvira.configclient.exception.NBException;

import java.util.List;

import org.apache.http.client.utils.URIBuilder;

/**
 * 
 * DAO for the MSDP host related entries.
 * 
 *
 */
public interface MSDPServerDao {
	
	/**
	 * This method would return MSDP server's entry for a specific host name
	 * 
	 * @param hostName holds server name 
	 * @return entry for the server name
	 * @throws NBException
	 */
	public MSDPServerDto getByHostName(String hostName, String authToken) throws NBException;
	
	/**
	 * V6 variant that takes no auth token, unlike getByHostName.
	 */
	public MSDPServerDtoV6 getByHostNameV6(String hostName) throws NBException;
	
	/**
	 * This method does following  : 
	 * 	- Stores the entry (MSDP server.)
	 * 	
	 * @param hostName for the server
	 * @param token  for server authentication 
	 * 
	 * @return  stores entry and returns 
	 * @throws NBException
	 */
	public MSDPServerDto saveEntry(String hostName, String token, String tokenType) 
			throws NBException;
	
	/**
	 * V6 variant of saveEntry with no token type argument.
	 */
	public MSDPServerDtoV6 saveEntryV6(String hostName, String token) 
			throws NBException;
	
	/**
	 * Looks up the stored credentials for a host, selected by the given token type.
	 */
	public MSDPServerCredInfo getCredentialByHostName(String hostName, String tokenType) 
			throws NBException;
	
	public void deleteEntry(String hostName) throws NBException;

	public List<MSDPServerDto> fetchAll()throws NBException;

	public List<MSDPServerDtoV6> fetchAllV6() throws NBException;
	
	/**
	 * Resolves the primary machine name recorded for the given host name.
	 */
	public String getMachinePrimaryName(String hostName) throws NBException;
	
	/**
	 * Returns every alias recorded for the host name's machine.
	 */
	public String[] getMachineAliases(String hostName) throws NBException;
	
	public EMMHost findHostByUuid(String uuid);
	
	/**
	 * Returns only the approved aliases for the host identified by this uuid.
	 */
	public List<EMMHostAlias> findHostAliasByHostIdandIsApproved(String uuid);

	/**
	 * Builds a URI for the given host and path; callers add query parameters and build it
	 * themselves.
	 */
	public URIBuilder createUrlBuilder(String stsHostname, String path);

	}
