package com.cyvira.storage.storageserver.service;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.cloud.mgmt.exception.CloudManagementException;
import com.cyvira.storage.exception.ConflictingResourceException;
import com.cyvira.storage.storageserver.dto.StorageServerDto;
import com.cyvira.storageclient.exception.EntityNotFoundException;
import com.cyvira.storageclient.exception.InvalidStorageParameterException;

import java.net.URISyntaxException;

/**
 * Service layer for cloud and local storage servers.
 */
public interface ICloudStorageServerService
{
    /**
     * creates the cloud and local storage servers
     * @param inputStorageServer
     * @return
     * @throws InvalidStorageParameterException
     * @throws URISyntaxException 
     * @throws ConflictingResourceException 
     */
    public StorageServerDto createStorageServer(StorageServerDto inputStorageServer) throws InvalidStorageParameterException, URISyntaxException, ConflictingResourceException;

    /**
     * To delete cloud and local storage server
     * @param storageServerId
     * @param transactionId
     * @throws EntityNotFoundException
     * @throws InvalidStorageParameterException
     */
    public void  deleteStorageServer(String storageServerId, String transactionId)throws EntityNotFoundException, InvalidStorageParameterException;

    /**
     * To update existing cloud and local storage servers
     * @param existingStorageServerDto This is DTO from database
     * @param inputStorageServerDto This is DTO from user
     * @return
     * @throws InvalidStorageParameterException
     * @throws CloudManagementException
     * @throws EntityNotFoundException
     */
    public StorageServerDto updateStorageServer(StorageServerDto existingStorageServerDto, StorageServerDto inputStorageServerDto)
            throws InvalidStorageParameterException, CloudManagementException, EntityNotFoundException;

    /**
     * called to interact with CloudMgmt lib and fetch cloud storage server properties
     * @param inputStorageServer
     * @param outputStorageServerDto
     * @throws InvalidStorageParameterException
     */
    public void setCloudStorageServerPropsList(StorageServerDto inputStorageServer, StorageServerDto outputStorageServerDto)
            throws InvalidStorageParameterException;

    /**
     * Validates the user's permission on the given object.
     */
    void validateObjectPermission(Namespace namespace, Authorizable authorizable);
    

}
