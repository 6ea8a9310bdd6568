/*
 * Service contract for access hosts: listing them by host name with a split option, adding one for
 * a host or for a token subject, and deleting one from a client.
 */
package com.cyvira.configclient.accesshosts.service;

import com.cyvira.configclient.accesshosts.dto.AccessHostRequestDto;
import com.cyvira.configclient.accesshosts.dto.AccessHostResponseDto;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;

import java.util.List;

public interface IAccessHostService {
	public List<AccessHostResponseDto> getAccessHostList(String hostName, String splitby)
			throws InvalidInputException, NBDaoException;

	public void addAccessHost(String hostId, AccessHostRequestDto hostsRequestDto) throws InvalidInputException;

	/**
	 * Takes a JWT subject rather than a host id, and, unlike addAccessHost, may also throw
	 * NBDaoException.
	 */
	void addAccessHostV4(String jwtSub, AccessHostRequestDto hostsRequestDto) throws NBDaoException, InvalidInputException;

	void deleteAccessHost(String clientId, String accessHostId) throws InvalidInputException, NotInRepositoryException;
}
