package com.cyvira.accesscontrol.service;

import com.cyvira.config.hosts.exception.HostNameDoesNotExistServiceException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.InvalidInputException;

import java.util.List;

/**
 * AccessHostIDService provides methods to find the Ids associated with
 * access hosts selected.
 */
public interface AccessHostIDService {

    /**
     * Gets the Ids associated with the access host.
     * 
     * @param accessHostName
     *            the access host name
     * @return the list of Ids
     * @throws HostNameDoesNotExistServiceException
     * @throws InvalidInputException
     * @throws NBDaoException
     */
    List<String> getAccessHostIDs(String accessHostName) throws HostNameDoesNotExistServiceException,
            InvalidInputException, NBDaoException;
}
