package com.cyvira.storage.diskpool.dao;

import Symantec.NetBackup.DL.DiskService.DbMode;
import Symantec.NetBackup.DL.DiskService.DiskGroup;
import Symantec.NetBackup.DL.DiskService.DiskGroupInfo;
import Symantec.NetBackup.DL.DiskService.DiskVolume;
import Symantec.NetBackup.DL.DiskService.StorageServer;
import Symantec.NetBackup.DL.DiskService.StorageServerInfo;

import com.cyvira.common.util.Utilities;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.KmsKeyManager;
import com.cyvira.nbsl.NBSLUtil;
import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.nbsl.valuetypes.StorageServerImpl;
import com.cyvira.storage.diskpool.dto.DiskPoolDto;
import com.cyvira.storage.diskpool.mapper.DiskPoolDtoToDomainMapper;
import com.cyvira.storage.diskpool.mapper.DiskPoolMapper;
import com.cyvira.storage.diskpool.util.DiskPoolValidator;
import com.cyvira.storage.exception.ConflictingResourceException;
import com.cyvira.storage.storageserver.dto.StorageCategory;
import com.cyvira.storage.util.StorageIdHelper;
import com.cyvira.storageclient.exception.EntityNotFoundException;
import com.cyvira.storageclient.exception.InvalidStorageParameterException;

import java.util.Arrays;

import javax.persistence.Entity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DiskPoolDao {

    @Autowired
    private NBSLUtil nbslUtil;
    
    @Autowired
    DiskPoolMapper diskPoolMapper;
    
    @Autowired
    private KmsKeyManager kmsKeyManager;
    
    @Autowired
    private DiskPoolDtoToDomainMapper diskPoolDtoToDomainMapper;
    
    private static final String ID_SEPARATOR = ":";

   
    private static final ILogger LOGGER = LoggerFactory.getLogger(DiskPoolDao.class);
    
    /**
     * Fetch the list of all DiskGroups.
     *
     * @return the DiskGroupInfo of every disk group.
     */
    public DiskGroupInfo[] fetchAllDiskPools() {
        LOGGER.debug("calling fetchAllDiskPools from DiskPoolDao");
        return nbslUtil.getAllNBDiskGroupInfoList();
    }

    /**
     * Fetch the DiskGroup information for the given disk pool id
     * @param diskPoolId Id of the disk pool
     * @return DiskGroupInfo object corresponding to the given disk pool
     * @throws EntityNotFoundException
     */
     public DiskGroupInfo fetchDiskGroupInfo(String diskPoolId) throws EntityNotFoundException {
        LOGGER.debug("calling fetchDiskGroupInfo from DiskPoolDao for: DiskPoolId: "
                + diskPoolId + " hostName: " + Utilities.getLocalServerFqdn());
        DiskGroupInfo diskGroupInfo = null;
        try {
            // The pool is looked up on the local server by name and stype split from the id; a
            // malformed id sends "" for both rather than failing here.
            diskGroupInfo = nbslUtil.getNBDiskGroupInfo(Utilities.getLocalServerFqdn(),
                    getDiskPoolName(diskPoolId), getDiskSType(diskPoolId));
        } catch (NBSLException ex) {
            // 20: no results found
            if (20 == ex.getErrorCode()) {
                LOGGER.debug("No records found returning null for: " + diskPoolId, ex);
                // Only error code 20 becomes EntityNotFoundException with code 7408; any other
                // NBSLException is rethrown unchanged.
                throw EntityNotFoundException.throwForNotExists(
                        DiskPoolDto.class, diskPoolId,
                        7408, ex);
            } else {
                throw ex;
            }

        }
        LOGGER.debug("fetchDiskGroupInfo: DiskPool found");
        return diskGroupInfo;
    }

    /**
     * Delete the DiskGroup.
     *
     * @param diskGroup the diskGroup to be removed
     * @param mode the user lock state
     * @throws EntityNotFoundException if the diskGroup does not exist
     */
    public void deleteDiskGroup(DiskGroup diskGroup, DbMode mode) throws EntityNotFoundException{
        LOGGER.debug("calling deleteDiskGroup from DiskPoolDao ");
        try {
            nbslUtil.deleteDiskGroup(diskGroup, mode);
        } catch (NBSLException ex) {         
            // 20: no results found
            if (20 == ex.getErrorCode()) {
                LOGGER.debug("No records found for given DiskGroup returning null");
                // Only error code 20 maps to EntityNotFoundException keyed by the group name;
                // other NBSL failures propagate as they are.
                throw EntityNotFoundException.throwFor(
                        Entity.class,
                        diskGroup.name);
            } else {
                throw ex;
            }

        }        
        LOGGER.debug("successfully deleted diskPool");
    }

    /**
     * Update the DiskGroup information
     * @param diskGroup represents original DiskGroup
     * @param refreshDG whether the DiskGroup should be refreshed
     * @return DiskGroupInfo returns information of the newly updated
     */
    public DiskGroupInfo updateDiskGroup(DiskGroup diskGroup, boolean refreshDG) {
        
        LOGGER.debug("calling updateDiskGroup from DiskPoolDao");
        try {
            return nbslUtil.updateNBDiskGroup(diskGroup, refreshDG);

        } catch (NBSLException e) {
            LOGGER.error("NBSLException caught from updateDiskGroup" + e.getLocalizedMessage());
            throw e;
        }
    }

    /**
     * Update the storage servers of the DiskGroup
     * @param diskGroup represents original DiskGroup
     * @param confStorageServerList configured storage servers lists
     * @param storageServerList storage servers list to be updated to DiskGroup
     */
    public void updateDiskGroupBySTServers(DiskGroup diskGroup, StorageServer[] confStorageServerList, 
            StorageServer[] storageServerList) {

        LOGGER.debug("calling updateDiskGroupBySTServers from DiskPoolDao");
        try {
            //Adding storage Servers to diskGroup
            for (StorageServer storageServer : storageServerList) {
                boolean found = storageServerInList(storageServer.name, confStorageServerList);
                if (!found) {
                    nbslUtil.addStorageServerToDiskGroup(diskGroup, storageServer);
                }
            }
            
            //Deleting storage Servers from diskGroup
            for (StorageServer confStorageServer : confStorageServerList) {
                boolean found = storageServerInList(confStorageServer.name, storageServerList);
                if (!found) {
                    nbslUtil.deleteStorageServerFromDiskGroup(diskGroup, confStorageServer);
                }
            }

        } catch (NBSLException e) {
            LOGGER.error("NBSLException caught from updateDiskGroup" + e.getLocalizedMessage());
            throw e;
        }
    }

    /**
     * Set the DiskGroup state to up
     * @param diskGroup represents original DiskGroup
     */
    public void upDiskGroup(DiskGroup diskGroup) {

        LOGGER.debug("calling upDiskGroup from DiskPoolDao");
        try {
            nbslUtil.upNBDG(diskGroup);
        } catch (NBSLException e) {
            LOGGER.error("NBSLException caught: " + e.getLocalizedMessage());
            throw e;
        }
    }
    

    /**
     * Set the DiskGroup state to down
     * @param diskGroup represents original DiskGroup
     */
    public void downDiskGroup(DiskGroup diskGroup) {
        
        LOGGER.debug("calling downDiskGroup from DiskPoolDao");
        try {
            nbslUtil.downNBDG(diskGroup);

        } catch (NBSLException e) {
            LOGGER.error("NBSLException caught: " + e.getLocalizedMessage());
            throw e;
        }
    }

    /**
     * Get the stype of the disk pool
     * @param diskPoolId ID of the DiskPool
     * @return storage server type
     */
    public String getDiskSType(String diskPoolId) {
        // Everything before the first ':' is the stype; a missing separator or one at index 0
        // yields "", e.g. "AdvancedDisk:pool1" gives "AdvancedDisk".
        int nPos = diskPoolId.indexOf(ID_SEPARATOR);
        if (nPos > 0) {
            return diskPoolId.substring(0, nPos);
        } else {
            return "";
        }
    }
    
    /**
     * Get the name of the disk pool
     * @param diskPoolId disk pool ID
     * @return disk pool name
     */
    public String getDiskPoolName(String diskPoolId) {
        // Everything after the first ':' is the name, so later colons stay in it;
        // "AdvancedDisk:a:b" gives "a:b", and "pool1" or ":pool1" give "".
        int nPos = diskPoolId.indexOf(ID_SEPARATOR);
        if (nPos > 0) {
            return diskPoolId.substring(nPos + 1, diskPoolId.length());
        } else {
            return "";
        }
    }

    /**
     * Checks whether KMS is configured
     * @return true if KMS is configured, false otherwise or on failure
     */
    public boolean isKmsConfigured(){
        // A failed KMS check counts as "not configured", so callers cannot tell an error from a
        // real false.
        try{
            return kmsKeyManager.isKmsConfigured();
        } catch (NBSLException e) {
            LOGGER.error("Failed to validate KMS configuration" + e.getMessage(), e);
            return false;
        }
    }
    
    /**
     * Creates kms key
     * @param dpDto
     */
    public void createKmsKey(DiskPoolDto dpDto) {
        LOGGER.debug("Initiating create KMS key call");
        // Uses only the first storage server and first disk volume; both lists must be non-empty
        // or this throws IndexOutOfBoundsException.
        kmsKeyManager.createKey(StorageIdHelper.decodeId(dpDto.getStorageServers().get(0).getStorageServerId()).getName(),
                dpDto.getDiskVolumes().get(0).getName(), dpDto.getKmsKeyPassphrase());
    }
    /**
     * Creates a disk pool from the DTO: storage servers and volumes are resolved first, so unknown
     * ids fail before any group is created.
     */
    public DiskGroupInfo createDiskGroup(DiskPoolDto diskPoolDto, StorageCategory category) 
            throws NBSLException, InvalidStorageParameterException, 
            ConflictingResourceException, EntityNotFoundException {

        LOGGER.debug("calling creatDiskGroup from DiskPoolDao");
        DiskGroup diskGroup = diskPoolDtoToDomainMapper.map(diskPoolDto);
        // 1: create operation
        StorageServer[] storageServerList = getStorageServerList(diskPoolDto, 
                1);
        // Volumes are looked up only on the servers just resolved, so storageServerList must be
        // fully populated before this call.
        DiskVolume[] inputVolume = getDiskVolumeList(diskPoolDto, storageServerList, category);
        DiskGroupInfo diskGroupInfo;
        // AdvancedDisk pools are created from volume names across all servers; other categories
        // pass full volume objects with only the first server.
        if (category.isAdvancedDisk()) {
            String[] diskVolumeNames = getDiskVolumeNames(inputVolume);
            diskGroupInfo = createDiskPoolBySTServers(diskGroup, storageServerList, diskVolumeNames);
        } else {
            diskGroupInfo = createDiskPoolWithFullVolume(diskGroup, storageServerList, inputVolume);
        }
        return diskGroupInfo;
    }
    
    /**
     * Fetches DiskVolume by given diskVolumeName and recieved from storageSever
     * @param diskVolumeName Name of the disk volume to be retrieved.
     * @param storageServer StorageSever
     * @return DiskVolume
     * @throws EntityNotFoundException if the disk volume is not found
     */
    public DiskVolume fetchDiskVolumeByName(String diskVolumeName, 
            StorageServer storageServer) throws EntityNotFoundException {
        
        LOGGER.debug("calling fetchDiskVolumeByName from DiskPoolDao");
        LOGGER.debug("looking for "+ diskVolumeName);
        // The NBSL lookup takes an array, so the single server is wrapped in a one-element array.
        StorageServer[] ssArr = new StorageServer[1];
        ssArr[0] = storageServer;
        DiskVolume[] diskVolumeList = nbslUtil.getDiskVolumeListBySTServers(ssArr);

        boolean isDvFound = false;
        DiskVolume retVolume = null;
        // Returns the first volume whose name matches exactly; duplicate names resolve to the
        // earliest in the returned order.
        for (DiskVolume diskVolume : diskVolumeList) {
            LOGGER.debug("disk volume id retrieved:" + diskVolume.objId);
            if (diskVolume.name.equals(diskVolumeName)) {
                retVolume = diskVolume;
                isDvFound = true;
                break;
            }
        }
        if (!isDvFound) {
            // Not found is reported with error code 227, keyed by the volume name.
            throw EntityNotFoundException
                    .throwForIdNotExists(com.cyvira.storage.diskvolume.dto.DiskVolumeDto.class, diskVolumeName,
                            227);
        }
        return retVolume;
    }
    
 /**
  * Returns String Array of Disk Volume Names
  * 
  * @param volumesList
  * @return names of the given disk volumes
 */
    private String[] getDiskVolumeNames(DiskVolume[] volumesList) {
        int diskVolumeListLength = volumesList.length;
        String[] diskVolumeNameList = new String[diskVolumeListLength];
        for (int index = 0; index < diskVolumeListLength; index++) {
            diskVolumeNameList[index] = volumesList[index].name;
        }
        return diskVolumeNameList;
    }
    
    
    /**
     * Returns storage server list
     * @param diskPoolDto
     * @param opType 1 for a create operation
     * @return :Returns storage server list
     * @throws EntityNotFoundException
     * @throws InvalidStorageParameterException if a storage server is not found
     */
    public StorageServer[] getStorageServerList(DiskPoolDto diskPoolDto, int opType)
            throws EntityNotFoundException, InvalidStorageParameterException {

        // The result is positional: slot i holds the server for the i-th DTO entry, so callers may
        // rely on the order matching the request.
        int storageServerListLength = diskPoolDto.getStorageServers().size();
        StorageServer[] storageServerList = new StorageServerImpl[storageServerListLength];
        StorageServerInfo[] existingStorageServerInfoList =
                nbslUtil.getOpenStorageServersList();
        for (int index = 0; index < storageServerListLength; index++) {
            StorageIdHelper idName = StorageIdHelper
                    .decodeId(diskPoolDto.getStorageServers().get(index)
                    .getStorageServerId()); //Need to extract name from id properly
            boolean found = false;
            // The server type and host name are compared case-insensitively; the loop does not
            // break, so with several matches the last one wins.
            for (StorageServerInfo storageServerInfo : existingStorageServerInfoList) {
                if ((idName.getsType().compareToIgnoreCase(storageServerInfo.host.servertype)
                        == 0) && (idName.getName()
                        .compareToIgnoreCase(storageServerInfo.host.name) == 0)) {
                    LOGGER.debug("Found Storage Server: " + storageServerInfo.host.name);
                    storageServerList[index] = storageServerInfo.host;
                    found = true;
                }
            }
            if(!found){
                LOGGER.debug("No records found for the specified storage server:" +  idName.getName());
                // Only a create operation (opType 1) reports 7422; any other opType reports 7409
                // for the same missing server.
                if(opType == 1){
                throw new InvalidStorageParameterException(
                            7422,
                        "storage.error.storageunit.InvalidStorageServerId",Arrays.asList(diskPoolDto.getStorageServers()
                            .get(index).getStorageServerId()));
                } else {
                   throw new InvalidStorageParameterException(
                            7409,
                        "storage.error.storageunit.InvalidStorageServerId",Arrays.asList(diskPoolDto.getStorageServers()
                            .get(index).getStorageServerId()));
                }
            }
        }
        
        return storageServerList;
    }

    /**
     * returns Disk Volume List
     * @param diskPoolDto constains the details of DiskPool
     * @param storageServerList as inout parameter, list of configured storage server
     * @param category storage category of the disk pool
     * @return list of disk volumes.
     * @throws InvalidStorageParameterException if a disk volume is not found
     */
    private DiskVolume[] getDiskVolumeList(DiskPoolDto diskPoolDto,
            StorageServer[] storageServerList, StorageCategory category) 
            throws InvalidStorageParameterException {

        /*
         * Fetch the list of DiskVolume objects for the storage servers specified in the DiskGroup
         * create request.
         */
        DiskPoolValidator.validateDiskVolumeList(diskPoolDto, category);
        
        int diskVolumeListLength = diskPoolDto.getDiskVolumes().size();
        DiskVolume[] existingVolumes =
                nbslUtil.getDiskVolumeListBySTServers(storageServerList);
        DiskVolume[] inputVolume = new DiskVolume[diskVolumeListLength];
        for (int nIndex = 0; nIndex < diskVolumeListLength; nIndex++) {
            LOGGER.debug("Now searching for " + diskPoolDto.getDiskVolumes().get(nIndex));
            boolean found = false;
            // Volume names are matched exactly and case-sensitively, unlike server names; the
            // first match wins.
            for (int nVolumeIndex = 0; nVolumeIndex < existingVolumes.length; nVolumeIndex++) {
                LOGGER.debug("trying to match with: " + existingVolumes[nVolumeIndex].name);
                if (diskPoolDto.getDiskVolumes().get(nIndex).getName().equals(existingVolumes[nVolumeIndex].name)) {
                    inputVolume[nIndex] = existingVolumes[nVolumeIndex];
                    found = true;
                    break;
                }
            }
            if (!found) {
                LOGGER.debug("No records found for the specified disk volume:"
                        + diskPoolDto.getDiskVolumes().get(nIndex));
                // Cloud and CloudCatalyst categories get a cloud-specific message key, but all
                // categories use error code 7422.
                if (category.isCloud() || category.isCloudCatalyst()) {
                    throw new InvalidStorageParameterException(
                            7422,
                            "storage.error.diskpool.InvalidDiskVolumeListCloud", 
                            Arrays.asList(diskPoolDto.getDiskVolumes().get(nIndex).getName()));
                } else {
                    throw new InvalidStorageParameterException(
                            7422,
                            "storage.error.storageunit.InvalidDiskVolumeList",
                            Arrays.asList(diskPoolDto.getDiskVolumes().get(nIndex).getName()));
                }
            }
        }

        return inputVolume;
    }
    
    /**
     * Creates DiskPool with full disk volumes
     * @param diskGroup
     * @param storageServerList
     * @param inputVolume
     * @return DiskGroupInfo
     * @throws InvalidStorageParameterException 
     */
    private DiskGroupInfo createDiskPoolWithFullVolume(DiskGroup diskGroup,
            StorageServer[] storageServerList, DiskVolume[] inputVolume) 
            throws InvalidStorageParameterException {
        try {
             // Only storageServerList[0] is passed, so the list must be non-empty; any further
             // servers are ignored on this path.
             return nbslUtil.createDiskGroupWithFullDiskVolume(diskGroup,
                    storageServerList[0], inputVolume);
        } catch (NBSLException nbslException) {
                 throw nbslException;
        }
    }

    /**
     * Creates Disk Pool By STServers
     * @param diskGroup
     * @param storageServerList
     * @param diskVolumeNames
     * @return  DiskGroupInfo
     * @throws InvalidStorageParameterException 
     */
    private DiskGroupInfo createDiskPoolBySTServers(DiskGroup diskGroup,
            StorageServer[] storageServerList, String[] diskVolumeNames)
            throws InvalidStorageParameterException {
          try {
             return nbslUtil.createDiskGroupBySTServers(diskGroup,
                    storageServerList, diskVolumeNames);
        } catch (NBSLException nbslException) {
            LOGGER.error("Exception: ", nbslException);
                 throw nbslException;
        }
    }

    /**
     * Checks whether storage server in storage server list
     * @param storageServerName storage server name
     * @param storageServerList storage server list
     * @return true if present in list otherwise false
     */
    private boolean storageServerInList(String storageServerName, StorageServer[] storageServerList) {
        for (StorageServer storageServer : storageServerList) {
            // Compared with equals on the requested name, so a null storageServerName throws
            // NullPointerException while a null entry name just fails to match.
            if (storageServerName.equals(storageServer.name)) {
                return true;
            }
        }
        return false;
    }
}
