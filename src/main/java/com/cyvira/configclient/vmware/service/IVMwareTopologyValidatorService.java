package com.cyvira.configclient.vmware.service;

import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.service.InvalidInputException;

/**
 * Validates VMware hierarchy nodes; isESXCluster returns a boxed Boolean, so callers should not
 * assume it is non-null.
 */
public interface IVMwareTopologyValidatorService {

	/**
	 * This service checks the name against DB
	 * 
	 * @param nodeName
	 *            - Holds the name of the node to be validated
	 * @param hierarchy
	 *            - Holds the node's position in Hierarchy
	 * @return Boolean true if validation was success
	 * @throws NBException
	 */
	public boolean validateNodeInHierarchy(String nodeName, String hierarchy) throws NBException;
	
	/**
	 * This service determines whether the given asset is ESX cluster or not.
	 * 
	 * @param name
	 *            - Holds the name of the node to be validated
	 * @param hierarchy
	 *            - Holds the nodes position in Hierarchy
	 * @return true or false based on the asset node type
	 * @throws InvalidInputException
	 *             - If nodeName is empty or unspecified
	 * @throws NBException
	 *             - If an error has occurred inside the backend
	 */
	public Boolean isESXCluster(String name, String hierarchy) throws InvalidInputException, NBException;
	
	/**
	 * This service returns ESX from given hierarchy path
	 * 
	 * @param vCenter
	 *            - vCenter name
	 * @param hierarchy
	 *            - Hierarchy in vCenter
	 * @return ESX host of hierarchy
	 * @throws InvalidInputException
	 * @throws NBException
	 */
	public String getESXPath(String vCenter, String hierarchy) throws InvalidInputException, NBException;
}
