package com.cyvira.configclient.rhv.service;

import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.service.InvalidInputException;

/**
 * RHV counterpart of the VMware topology validator; unlike that one, this method may also throw
 * InvalidInputException.
 */
public interface IRhvTopologyValidatorService {

	/**
	 * This service checks the name against DB
	 *
	 * @param nodeName
	 *            - Holds the name of the node to be validated
	 * @param hierarchy
	 *            - Holds the node's position in Hierarchy
	 * @return Boolean true if validation was success
	 * @throws NBException
	 * @throws InvalidInputException
	 */
	public boolean validateNodeInHierarchy(String nodeName, String hierarchy) throws NBException, InvalidInputException;
}
