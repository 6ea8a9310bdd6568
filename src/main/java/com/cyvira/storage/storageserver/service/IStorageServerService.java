package com.cyvira.storage.storageserver.service;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.cloud.mgmt.exception.CloudManagementException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.storage.exception.ConflictingResourceException;
import com.cyvira.storage.exception.FilterFormatException;
import com.cyvira.storage.exception.InvalidArgumentException;
import com.cyvira.storage.exception.RemoteSTSAuthFailure;
import com.cyvira.storage.storageserver.controller.util.StorageServerFieldSet;
import com.cyvira.storage.storageserver.dto.ReplicationTargetDto;
import com.cyvira.storage.storageserver.dto.ReplicationTargetResponseDto;
import com.cyvira.storage.storageserver.dto.ReplicationTargetStorageServer;
import com.cyvira.storage.storageserver.dto.StorageCategory;
import com.cyvira.storage.storageserver.dto.StorageServerDto;
import com.cyvira.storageclient.exception.EntityNotFoundException;
import com.cyvira.storageclient.exception.InvalidRequestException;
import com.cyvira.storageclient.exception.InvalidStorageParameterException;

import java.util.List;

import org.springframework.data.domain.Page;

/**
 * Service layer for storage servers.
 */
public interface IStorageServerService
{
    /**
     * Method to add replication targets to the Storage Server
     * 
     * @param storageServerId
     * @param newReplicationTarget
     * @return
     * @throws EntityNotFoundException
     * @throws InvalidArgumentException
     * @throws NBDaoException 
     * @throws ConflictingResourceException 
     * @throws RemoteSTSAuthFailure 
     */
    ReplicationTargetResponseDto addReplicationTargetToStorageServer(String storageServerId, ReplicationTargetDto newReplicationTarget)
            throws EntityNotFoundException, InvalidArgumentException, NBDaoException, RemoteSTSAuthFailure, ConflictingResourceException;
    
    /**
     * Method to fetch List of Replication Target from storage server.
     * 
     * @param storageServerId
     * @return
     * @throws EntityNotFoundException
     * @throws InvalidStorageParameterException
     * @throws CloudManagementException
     */
    List<ReplicationTargetResponseDto> getReplicationTargets(String storageServerId) throws EntityNotFoundException, InvalidStorageParameterException, CloudManagementException, InvalidRequestException;
    
    /**
     * Method to fetch a single Replication Target from storage server.
     * 
     * @param storageServerId
     * @param replicationTargetId
     * @return
     * @throws EntityNotFoundException
     * @throws InvalidStorageParameterException
     * @throws CloudManagementException
     */
    ReplicationTargetResponseDto getReplicationTarget(String storageServerId, String replicationTargetId) throws EntityNotFoundException, InvalidStorageParameterException, CloudManagementException, InvalidRequestException;

    
    /**
     * Method to get Storage Server 
     * 
     * @param StorageServerId
     * @return
     * @throws EntityNotFoundException
     * @throws InvalidStorageParameterException
     * @throws CloudManagementException
     */
    StorageServerDto getCreateStorageResponse(String StorageServerId) throws EntityNotFoundException, InvalidStorageParameterException, CloudManagementException;
    
    /**
     * Method to create Storage Server
     * @param inputStorageServerDto
     * @return StorageServerDto
     * @throws InvalidStorageParameterException
     * @throws EntityNotFoundException
     * @throws CloudManagementException
     */
    StorageServerDto createStorageServer(StorageServerDto inputStorageServerDto) throws InvalidStorageParameterException, EntityNotFoundException, CloudManagementException;
    
    /**
     * Method to validate the input for StorageServerType
     * @param inputStorageServerDto
     * @throws InvalidStorageParameterException
     */
    void setStorageServerType(StorageServerDto inputStorageServerDto) throws InvalidStorageParameterException;
    
    /**
     * Method is responsible for the fetching the existing StorageServer.
     * @param inputStorageServer
     * @return StorageServerDto
     * @throws NBSLException
     * @throws InvalidStorageParameterException
     * @throws CloudManagementException
     */
    StorageServerDto getExistingStorageServer(StorageServerDto inputStorageServer) throws NBSLException, InvalidStorageParameterException, CloudManagementException;
    
    /**
     * To fetch the All StorageServers
     * @param filter
     * @param pageRequest
     * @param fieldSet
     * @return Page
     * @throws FilterFormatException
     * @throws InvalidInputException
     * @throws InvalidStorageParameterException
     * @throws InterruptedException
     */
    Page<StorageServerDto> fetchAllStorageServer(String filter, LimitOffsetPageRequest pageRequest, StorageServerFieldSet fieldSet) throws FilterFormatException, InvalidInputException, InvalidStorageParameterException, InterruptedException;


    /**
     * To fetch the details of StorageServer using Id
     * @param fieldSet
     * @param storageServerId
     * @return StorageServerDto
     * @throws EntityNotFoundException
     * @throws InvalidStorageParameterException
     */
    StorageServerDto fetchStorageServerByIdForGet(StorageServerFieldSet fieldSet, String storageServerId) throws EntityNotFoundException, InvalidStorageParameterException;
       
    /**
     * To fetch the details of StorageServer using Id
     * @param storageServerId
     * @param includeDetails
     * @return StorageServerDto
     * @throws EntityNotFoundException
     * @throws InvalidStorageParameterException
     */
    StorageServerDto fetchStorageServerById(String storageServerId, boolean includeDetails) throws EntityNotFoundException, InvalidStorageParameterException;

    /**
     * Method is used to delete the storageServer
     * @param storageServerId
     * @param transactionId
     * @throws EntityNotFoundException
     */
    void deleteStorageServer(String storageServerId, String transactionId) throws EntityNotFoundException;

    /**
     * Method is used to update the sts credentials.
     * @param inputStorageServerDto
     * @throws EntityNotFoundException
     * @throws InvalidStorageParameterException
     */
    void updateSTSCredentials(StorageServerDto inputStorageServerDto)throws EntityNotFoundException, InvalidStorageParameterException;

    /**
     * Method is used to update the storage server.
     * @param existingStorageServerDto
     * @param inputStorageServerDto
     * @return
     * @throws InvalidStorageParameterException
     * @throws EntityNotFoundException
     */
    StorageServerDto updateStorageServer(StorageServerDto existingStorageServerDto, StorageServerDto inputStorageServerDto)
            throws InvalidStorageParameterException, EntityNotFoundException;
    
    /**
     * Method is used to update the OST Storage Server
     * @param existingStorageServerDto
     * @param inputStorageServerDto
     * @return
     * @throws InvalidStorageParameterException
     * @throws EntityNotFoundException
     */
    StorageServerDto updateOSTStorageServer(StorageServerDto existingStorageServerDto, StorageServerDto inputStorageServerDto)
            throws InvalidStorageParameterException, EntityNotFoundException;
    
    
    /**
     * Unlike the other update methods, this one takes the user's DTO first and a parent storage
     * server id string second, rather than an existing DTO from the database. Callers must pass
     * the arguments in that order. Both are plain references, so swapping them will not be caught
     * at compile time when the id is built as a String. Failures surface as
     * InvalidStorageParameterException or EntityNotFoundException, the same pair that
     * updateStorageServer and updateOSTStorageServer declare.
     */
    StorageServerDto updateAdvDiskStorageServer(StorageServerDto inputStorageServerDto, String parentStorageServerId)
            throws InvalidStorageParameterException, EntityNotFoundException;

    /**
     * Method is used to fetch the Storage server and update its credentials.
     * @param inputStorageServerDto
     * @return
     * @throws InvalidStorageParameterException
     * @throws EntityNotFoundException
     * @throws CloudManagementException
     */
    StorageServerDto fetchStorageServerAndUpdateCredentials(StorageServerDto inputStorageServerDto) throws InvalidStorageParameterException, EntityNotFoundException, CloudManagementException;

    /**
     * Get storage Category based on Storage type 
     * @param storageServerType
     * @throws CloudManagementException
     */
    StorageCategory getStorageCategory(String storageServerType) throws CloudManagementException;

    /**
     * Returns nothing, so any credentials it settles on can only reach the caller through the DTO
     * that is passed in. Callers should therefore read the credentials from that same object after
     * the call, not from a copy taken before it. It declares the same three checked exceptions as
     * fetchStorageServerAndUpdateCredentials: an invalid parameter, a missing entity, or a cloud
     * management failure. Callers need to handle all three.
     */
    void setExistingCredentials(StorageServerDto inputStorageServerDto) throws InvalidStorageParameterException, EntityNotFoundException, CloudManagementException;

    /**
     * This method will list all storage server from TMS based on filter
     * 
     * @param filter
     * @return
     * @throws FilterFormatException 
     */
    List<ReplicationTargetStorageServer> getStorageServerFromTMS(String filter)
            throws FilterFormatException;

    /**
     * Fetches a storage server from TMS by its id.
     * @param storageServerId
     * @return
     * @throws EntityNotFoundException 
     */
    ReplicationTargetStorageServer getStorageServerFromTMSWithId(String storageServerId)
            throws EntityNotFoundException;

    /**
     * This method is responsible for delete the Replication Target Configured on a Storage Server
     * @param storageServerId
     * @param replicationTargetId
     * @throws NBDaoException 
     * @throws RemoteSTSAuthFailure 
     * @throws EntityNotFoundException 
     * @throws CloudManagementException 
     * @throws InvalidStorageParameterException 
     */
    void deleteReplicationTargetFromStorageServer(String storageServerId, String replicationTargetId)
            throws NBDaoException, RemoteSTSAuthFailure, EntityNotFoundException, CloudManagementException, InvalidStorageParameterException;

    /**
     * Validates the user's permission on the given object.
     */
    void validateObjectPermission(Namespace namespace, Authorizable authorizable);
    
    /**
     * Declares no checked exceptions and returns void. A failed connectivity check can therefore
     * reach the caller only as an unchecked exception, or not at all. Callers cannot learn the
     * outcome from a return value. Adding a checked exception here later would break every
     * implementation and caller of this interface.
     */
    void checkConnectivityOfServers(StorageServerDto inputStorageServerDto);
}
