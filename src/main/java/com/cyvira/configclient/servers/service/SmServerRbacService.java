package com.cyvira.configclient.servers.service;

import com.cyvira.exception.NBStatusCodeException;
import com.cyvira.exception.service.NotInRepositoryException;

/**
 * SME Services' RBAC authorization interface.
 *
 */
public interface SmServerRbacService {
	/**
	 * Returns true if the user is permitted with specified operation for a given type of VM.
	 *
	 * @param userId - RBAC userID
	 * @param entityId - RBAC entity Id (VM Server name)
	 * @param permission - An RBAC permission to be checked
	 * @return true if permitted otherwise false
	 * @throws NotInRepositoryException
	 * @throws NBStatusCodeException
	 */
	boolean isPermittedOn(String userId, String entityId, String permission) throws NotInRepositoryException, NBStatusCodeException;

}
