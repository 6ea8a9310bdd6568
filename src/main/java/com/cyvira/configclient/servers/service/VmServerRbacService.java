package com.cyvira.configclient.servers.service;

import com.cyvira.assetserviceclient.common.Operations;
import com.cyvira.configclient.exception.HostValidationException;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.configclient.servers.domain.VmServer;
import com.cyvira.exception.NBStatusCodeException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.InvalidCredentialException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;

/**
 * Exposes the services for RBAC
 */
public interface VmServerRbacService {
	/**
	 * Saves the vm guest asset with Rbac protection
	 * 
	 * @param nbAssetServer
	 * @return the saved server
	 * @throws NBException
	 * @throws NBDaoException
	 * @throws InvalidCredentialException
	 * @throws HostValidationException 
	 */
	public VmServer saveGuestVM(VmServer nbAssetServer) throws NBException, NBDaoException, InvalidCredentialException, HostValidationException;

	/**
	 * Deletes the entry from the primary virtual machine database and corresponding RBAC entries 
	 * 
	 * @param nbAssetHostName - hostname
	 * @throws NBException
	 * @throws InvalidInputException
	 */
	public void deleteGuestVM(String nbAssetHostName) throws NBException,InvalidInputException;

	/**
	 * Checks whether the user has the operation permission on the asset  
	 *  
	 * @param roleId - RBAC role ID
	 * @param hostname - host name
	 * @param permission - permission to be checked
	 * @param operation protect,unprotect or manageworkloads
	 * @return true if permitted otherwise false.
	 * @throws NotInRepositoryException
	 * @throws NBStatusCodeException
	 */
	public boolean isOperationPermittedOn(String roleId, String hostname, String permission,
			Operations operation) throws NotInRepositoryException, NBStatusCodeException;
}
