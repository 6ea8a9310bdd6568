package com.cyvira.admin.hosts.dao;

import com.cyvira.common.exception.NBException;
import com.cyvira.config.hosts.exception.BprdResponseException;

/**
 * This interface provides methods to do the CRUD operations over process data
 * on a host.
 * 
 * 
 */
public interface ProcessDao {

	/**
	 * This method returns the processes on a host. This is a data access level
	 * API to get the processes on a host.
	 * 
	 * @param hostName
	 *            the host name
	 * @param jwt
	 *            the jwt
	 * @return a String containing the list of CyviRa processes and their
	 *         status.
	 * @throws NBException
	 *             if an error occurs
	 * @throws BprdResponseException
	 *             if an error occurs during BPRD request.
	 */
    public String getProcesses(String hostName, String jwt) throws NBException, BprdResponseException;
}
