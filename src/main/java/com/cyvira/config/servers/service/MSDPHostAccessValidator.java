package com.cyvira.config.servers.service;

import com.cyvira.config.exception.UnauthorizedHostException;

public interface MSDPHostAccessValidator {

	/**
	 * Names of permission strings shared by the MSDP access checks.
	 */
	String SERVER_ACCESS_PERMISSION = "ServerAccess";
	String MASTER_ACCESS_PERMISSION = "MasterServerAccess";
	String TRUSTED_MASTER_ACCESS_PERMISSION = "TrustedMasterServerAccess";
	String MSDP_CONTAINER_ACCESS_PERMISSION = "MsdpContainerAccess";

	/**
	 * This method is related to authorization of MSDP Resource. It validates if the
	 * asset host is trying to fetch its corresponding MSDP host information.
	 *
	 * @param uuid the uuid of host
	 * @return this indicates whether to allow or reject this call
	 * @throws UnauthorizedHostException - UnauthorizedHostException is thrown when
	 *                                   asserted uuid from host does not match with
	 *                                   expected uuid
	 */
	boolean isValidMachineAccess(String uuid) throws UnauthorizedHostException;

	/**
	 * This method is related to authorization of MSDP Resource. It allows only if
	 * the master server is trying to fetch MSDP host information.
	 *
	 * @return this indicates whether to allow or reject this call
	 */
	boolean isValidMasterAccess();

	/**
	 * Gives the calling machine's principal, or an empty string when there is none.
	 */
	String getOriginatorId();
}
