package com.cyvira.discovery.workload.services;

import com.cyvira.common.exception.NBException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.PermissionDeniedException;
import com.cyvira.nbenums.domain.enums.VmServerType;

/**
 * This service provides methods to create and clean up discovery events.
 */
public interface DiscoveryService {

    /**
     * Generic method to be used by all the callers to create a discovery event.
     */
    void createDiscoveryEvent(String serverName) throws NBDaoException, NBException,
                                                        InvalidInputException, PermissionDeniedException;

    /**
     * Overload that identifies the target by psserverId rather than by server name, with
     * discoveryType selecting the kind of discovery event to create.
     */
    void createDiscoveryEvent(String psserverId, String discoveryType)
            throws NBDaoException, NBException, InvalidInputException, PermissionDeniedException;

    /**
     * Removes discovery events for the named server; vmServerType is required alongside the name
     * to select which events are cleaned up.
     */
    void cleanupDiscoveryEvent(String serverName, VmServerType vmServerType)
            throws InvalidInputException, PermissionDeniedException, NBException;
}
