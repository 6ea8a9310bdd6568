/*
 * Declares the contract for registering and unregistering a Horizon server record, each call
 * taking the DAO to act through and the server, and either may throw input or service exceptions.
 */
package com.cyvira.config.servers.accesscontrol;

import com.cyvira.config.servers.dao.VmServerDao;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.configclient.servers.domain.VmServer;
import com.cyvira.exception.service.InvalidInputException;

public interface HorizonRegistrationHelper {

	VmServer registerHorizonServer(VmServerDao vmServerDao, VmServer vmServer) throws InvalidInputException, NBException;

	void unregisterHorizonServer(VmServerDao vmServerDao, VmServer vmServer) throws InvalidInputException, NBException;
}
