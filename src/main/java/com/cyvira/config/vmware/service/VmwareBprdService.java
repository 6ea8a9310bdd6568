package com.cyvira.config.vmware.service;

import com.cyvira.config.vmware.exception.DirectoryNotAccessibleException;
import com.cyvira.config.vmware.exception.NotEnoughDiskSpaceException;
import com.cyvira.config.vmware.model.Datastore;
import com.cyvira.config.vmware.model.ResourcePool;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.InvalidInputException;

import java.io.IOException;
import java.util.List;
import java.util.Optional;

/**
 * The Interface VmwareBprdService.
 */
public interface VmwareBprdService<T> {

    /**
     * Gets the datastores.
     * @param id the id
     * @param esxiServer the esxi server
     * @param refreshDatastores the refresh datastores
     * @return the datastores
     * @throws NBException the NB exception
     * @throws NBDaoException the NB DAO exception
     * @throws InvalidInputException the invalid input exception
     */
    List<Datastore> getDatastores(String id, String esxiServer, boolean refreshDatastores)
            throws NBException, NBDaoException, InvalidInputException;

    /**
     * Gets the networks.
     * @param id the id
     * @param esxiServer the esxi server
     * @param refreshNetworks the refresh networks
     * @return the networks
     * @throws NBException the NB exception
     * @throws NBDaoException the NB DAO exception
     * @throws InvalidInputException the invalid input exception
     */
    List<String> getNetworks(String id, String esxiServer, boolean refreshNetworks)
            throws NBException, NBDaoException, InvalidInputException;

    /**
     * Gets the resource pools.
     * @param id the id
     * @param esxiServer the esxi server
     * @param refreshResourcePools the refresh resource pools
     * @return the resource pools
     * @throws NBException the NB exception
     * @throws NBDaoException the NB DAO exception
     * @throws InvalidInputException the invalid input exception
     */
    List<ResourcePool> getResourcePools(String id, String esxiServer, boolean refreshResourcePools)
            throws NBException, NBDaoException, InvalidInputException;

    /**
     * Stores the hierarchy of the given vCenter server.
     * @param vCenterServerName the name of vCenter server
     * @return Optional object having the result of type T
     * @throws IOException the IO exception
     * @throws NBDaoException the NB DAO exception
     * @throws NBException the NB exception
     * @throws DirectoryNotAccessibleException the directory not accessible exception 
     * @throws NotEnoughDiskSpaceException the not enough disk space exception
     */
    Optional<T> storeHierarchy(String vCenterServerName) throws IOException, NBException, NBDaoException, NotEnoughDiskSpaceException, DirectoryNotAccessibleException;
}
