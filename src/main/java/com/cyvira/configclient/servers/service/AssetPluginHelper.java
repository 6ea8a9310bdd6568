package com.cyvira.configclient.servers.service;

import com.cyvira.configclient.exception.IntraApiCallException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.nbenums.domain.enums.VmServerType;

/**
 * Common interface definition used by plugins for provider management operations
 * such as add/edit a provider, enable/disable/delete assets.
 *
 */
public interface AssetPluginHelper {
	/**
	 * Map keys under which plugins receive the server name and type.
	 */
	String SERVER_NAME_KEY = "serverName";
	String SERVER_TYPE_KEY = "serverType";

	/**
	 * Registers server with required arguments
	 *
	 * @param serverName - name of the server being registered
	 * @param serverType - type of the server being registered
	 * @throws InvalidInputException - if server with the name already exists
	 * @throws IntraApiCallException - if any of the API call or the server access fails
	 * @throws NotInRepositoryException
	 */
	void registerServer(String serverName, VmServerType serverType) throws IntraApiCallException, InvalidInputException, NotInRepositoryException;

	/**
	 * Unregisters a server with the given name and type
	 *
	 * @param serverName - name of the server being unregistered
	 * @param serverType - type of the server being unregistered
	 * @throws InvalidInputException    - if the server is currently protected and has active protection plans.
	 * @throws IntraApiCallException
	 * @throws NotInRepositoryException - if no server exists with this name or type in plugin adapter map
	 */
	void unregisterServer(String serverName, VmServerType serverType) throws InvalidInputException, IntraApiCallException, NotInRepositoryException;
}
