/*
 * Declares the data-access contract for cloud storage servers: creating, updating and deleting
 * cloud instances and aliases, checking their existence and visibility, resolving provider and
 * storage type details, and copying server configuration items into a StorageServerDto. Most
 * operations take a StorageServerDto, and failures surface through the checked storage and
 * cloud-management exceptions each method declares.
 */
package com.cyvira.storage.storageserver.dao;

import Symantec.NetBackup.DL.DiskService.StorageServerConfigItem;

import com.cyvira.cloud.dto.AliasDto;
import com.cyvira.cloud.dto.CloudPlatformProviderDto;
import com.cyvira.cloud.mgmt.exception.CloudManagementException;
import com.cyvira.nbsl.DBRestoreNBSLFacade;
import com.cyvira.nbsl.HPQueryFacetNBSLFacade;
import com.cyvira.nbsl.NBSLUtil;
import com.cyvira.storage.diskvolume.dto.DiskVolumeDto;
import com.cyvira.storage.exception.ConflictingResourceException;
import com.cyvira.storage.storageserver.dto.CloudAttributes;
import com.cyvira.storage.storageserver.dto.StorageServerDto;
import com.cyvira.storage.storageserver.service.CloudStorageServerServiceImpl;
import com.cyvira.storage.util.LocalizableMessageErrorMap;
import com.cyvira.storageclient.exception.InvalidStorageParameterException;

import java.net.URISyntaxException;

public interface ICloudStorageServerDao {
	
	public boolean assignDefaultInstance(CloudAttributes cloud, float CLOUD_USAGE_BACK_FACTOR_VALUE) throws InvalidStorageParameterException, URISyntaxException;
	
	public StorageServerDto createCloudInstance(final StorageServerDto input) throws InvalidStorageParameterException, CloudManagementException;
	
	public void createCloudAlias(final StorageServerDto input) throws InvalidStorageParameterException, CloudManagementException, URISyntaxException, ConflictingResourceException;
	
	public CloudPlatformProviderDto getCloudPlatformDtoByID(CloudAttributes cloudAttributes) throws InvalidStorageParameterException;
	
	public boolean doesAliasByNameExists (String aliasName) throws CloudManagementException;
	
	public String getCloudStype(StorageServerDto input);

	public String getCloudCatalystStype(StorageServerDto input);
	
	public void deleteCloudInstance(StorageServerDto input) throws InvalidStorageParameterException;
	
	public void deleteCloudAlias(StorageServerDto input) throws InvalidStorageParameterException;
	
	public int getNoOfAliasForInstance(StorageServerDto input) throws CloudManagementException;
	
	public boolean doesInstanceExistsByName(StorageServerDto input) throws CloudManagementException;
	
	public boolean isInstancePublic(StorageServerDto input) throws CloudManagementException;
	
	/**
	 * The result type is nested in the service implementation class, so this interface depends on
	 * that class.
	 */
	public CloudStorageServerServiceImpl.STATUS updateStorageServer(final StorageServerDto input) throws CloudManagementException, InvalidStorageParameterException;

	/**
	 * Being void, this and setCloudConfigProp can only deliver results by changing the passed DTO
	 * or the item array.
	 */
	public void setCloudCatalystProp(StorageServerConfigItem[] configItem, StorageServerDto input) throws CloudManagementException, InvalidStorageParameterException ;

	public void setCloudConfigProp(StorageServerConfigItem[] configItem, StorageServerDto input) throws CloudManagementException, InvalidStorageParameterException;

	/**
	 * Besides the thrown exception, the supplied error map gives implementations a second channel
	 * for reporting localizable failures.
	 */
	public String getCloudStoreVersionForCyviRa(StorageServerDto input, LocalizableMessageErrorMap errorMap) throws InvalidStorageParameterException;
	
	/**
	 * Returns nothing despite its name, so any credential or authentication details can only come
	 * back by being written into inputDto.
	 */
	public void getCredAuthDetailsFromAlias(String aliasName, DiskVolumeDto inputDto) throws CloudManagementException;
	
	public AliasDto getCloudAliasDtoByName(String aliasName, String instanceName) throws CloudManagementException;
	
	/**
	 * Takes the same AliasDto type that getCloudAliasDtoByName returns, so a snapshot read before
	 * a change can be handed back here.
	 */
	public void handleRollbackForCloudAlias(AliasDto previousAliasDetails, String instanceName) throws CloudManagementException;

	/**
	 * These accessors let callers reach the NBSL helper objects through the DAO.
	 */
	public NBSLUtil getNbslUtil();

	public HPQueryFacetNBSLFacade getHpQueryFacetNbslFacade();

	public DBRestoreNBSLFacade getDBRestoreNBSLFacade();
}
