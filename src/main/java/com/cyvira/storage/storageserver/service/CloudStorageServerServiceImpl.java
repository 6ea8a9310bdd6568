/*
 * Creates, updates and deletes cloud storage servers by driving the cloud DAO, the storage server
 * DAO, the helper, the validator and the credentials manager in a fixed order. Each public
 * operation first checks the caller's permission for the operation, and create and update also
 * check the cloud license. Validation problems are gathered in a LocalizableMessageErrorMap and
 * thrown as one exception once the map is non-empty. Create and update record each step in local
 * STATUS variables, and their finally blocks read these to undo partial work. Delete removes the
 * server and then removes its alias and instance on a best-effort basis.
 */
package com.cyvira.storage.storageserver.service;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.cloud.dto.AliasDto;
import com.cyvira.cloud.dto.CloudPlatformProviderDto;
import com.cyvira.cloud.mgmt.exception.CloudManagementException;
import com.cyvira.common.util.Utilities;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.storage.exception.ConflictingResourceException;
import com.cyvira.storage.exception.InvalidArgumentException;
import com.cyvira.storage.exception.StorageServerException;
import com.cyvira.storage.storageserver.dao.ICloudStorageServerDao;
import com.cyvira.storage.storageserver.dao.StorageServerDao;
import com.cyvira.storage.storageserver.dto.CloudAttributes;
import com.cyvira.storage.storageserver.dto.CredAuthType;
import com.cyvira.storage.storageserver.dto.MediaServerDetails;
import com.cyvira.storage.storageserver.dto.StorageServerDto;
import com.cyvira.storage.storageserver.service.util.CloudStorageServerServiceHelper;
import com.cyvira.storage.storageserver.service.util.CloudStorageServerServiceValidator;
import com.cyvira.storage.storageserver.service.util.StorageServerCredsManager;
import com.cyvira.storage.storageserver.util.StorageServerCredInfo;
import com.cyvira.storage.storageserver.util.StorageServerRbacAuditing;
import com.cyvira.storage.util.LocalizableMessageErrorMap;
import com.cyvira.storage.util.StorageAccessControlHelper;
import com.cyvira.storage.util.StorageIdHelper;
import com.cyvira.storage.util.validator.FilePathValidator;
import com.cyvira.storageclient.exception.EntityNotFoundException;
import com.cyvira.storageclient.exception.InvalidRequestException;
import com.cyvira.storageclient.exception.InvalidStorageParameterException;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CloudStorageServerServiceImpl implements ICloudStorageServerService {

	@Autowired
	private ICloudStorageServerDao cloudDao;

	@Autowired
	private StorageServerDao stsDao;

	@Autowired
	private CloudStorageServerServiceHelper cloudServiceHelper;

	/**
	 * Used for the connectivity check between servers and to re-read a server by id after a
	 * credential change.
	 */
	@Autowired
	private IStorageServerService service;

	@Autowired
	private CloudStorageServerServiceValidator cloudServiceValidator;
	
	@Autowired
	private StorageServerCredsManager storageServerCredsManager;
	
	@Autowired
	private AccessControl accessControl;

	@Autowired
	private AuthorizationSubjectManager authorizationSubjectManager;

	@Autowired
	private StorageServerRbacAuditing rbacAuditing;

	private static final ILogger LOGGER = LoggerFactory.getLogger(CloudStorageServerServiceImpl.class);

	/**
	 * Progress marker for each multi-step phase: eNoOp means not started and eExecuted means
	 * started but not finished, so a phase that threw midway is left at eExecuted.
	 */
	public enum STATUS {
		eNoOp,
		eExecuted,
		eSuccess,
		eFailed;

		/**
		 * eFailed and eExecuted count as failed, while eNoOp and eSuccess do not, so a step that
		 * was started and never reached eSuccess triggers cleanup; for example, a phase still at
		 * eExecuted when an exception leaves the try block returns true here.
		 */
		public static boolean isFailed(STATUS status) {
			if(status.equals(eFailed)) {
				return true;
			}
			else if(status.equals(eNoOp)) {
				return false;
			}
			else if(status.equals(eSuccess)) {
				return false;
			}
			return true;
		}
	}

	@Override
	public StorageServerDto createStorageServer(StorageServerDto stsDto)
			throws InvalidStorageParameterException, URISyntaxException, ConflictingResourceException {


		// Each status starts at eNoOp, so a failure during validation, before any of them is
		// advanced, leaves cleanupCloudSTS with nothing to undo.
		STATUS stsConfiguration = STATUS.eNoOp;
		STATUS stsCreation = STATUS.eNoOp;
		STATUS cloudAliasCreation = STATUS.eNoOp;

		try {
			// The permission check runs before the license check and before any DAO write.
			validateObjectPermission(RootNamespaces.ADD, stsDto);

			checkCloudLicense(stsDto);
			LocalizableMessageErrorMap mapErrors = new LocalizableMessageErrorMap();
			
			//Validate storage server attributes
			validateStorageServerAttributes(stsDto, mapErrors);
			// Attribute errors are thrown before the cloud store version lookup, which could
			// otherwise add more entries to the same map.
			checkErrorsAndThrowExceptionForCreate(mapErrors);
			
			String cloudStoreVersion = cloudDao.getCloudStoreVersionForCyviRa(stsDto, mapErrors);
			checkErrorsAndThrowExceptionForCreate(mapErrors);

			// The version is stored on the DTO's cloud attributes, so every later call that
			// receives stsDto carries it.
			stsDto.getCloudAttributes().setCloudStoreVersion(cloudStoreVersion);

			CloudPlatformProviderDto platProv = cloudDao.getCloudPlatformDtoByID(stsDto.getCloudAttributes());
			// Errors are checked here only when the helper returns true; otherwise they stay in
			// the map and are thrown together with the provider and catalyst errors at the next
			// check.
			if (cloudServiceHelper.setDefaultsFromCloudProvider(stsDto.getCloudAttributes(), platProv,
					stsDto.getStorageApiVersion(), mapErrors)) {
				checkErrorsAndThrowExceptionForCreate(mapErrors);
			}

			cloudServiceValidator.validateDtoWithProvider(stsDto, platProv, mapErrors);

			//Perform validation only if create operation for cloud catalyst is initiated
			validateCloudCatalyst(stsDto , mapErrors);
			// The KMS key is created only for storage API versions below 4.0; for example, version
			// 3.5 creates a key and version 4.0 does not.
			if(stsDto.getStorageApiVersion() < Float.parseFloat("4.0")) {
				createKmsKeyCloudCatalyst(stsDto , mapErrors);
			}
			checkErrorsAndThrowExceptionForCreate(mapErrors);

			setCloudParameters(stsDto);

			// The default instance is assigned before createCloudInstance, which then skips the
			// DAO call when the attributes mark the instance as public.
			cloudDao.assignDefaultInstance(stsDto.getCloudAttributes(), stsDto.getStorageApiVersion());
			createCloudInstance(stsDto);
			// The alias phase is marked eExecuted only after the instance exists. If
			// createCloudAlias throws, the phase stays at eExecuted and cleanup deletes the
			// private instance. An exception from createCloudInstance leaves all three statuses at
			// eNoOp, so the finally block undoes nothing.
			cloudAliasCreation = STATUS.eExecuted;
			
			cloudAliasCreation = createCloudAlias(stsDto);
			// Marking creation before the call means that a throw from addStorageServer leaves
			// stsCreation at eExecuted, and cleanup then deletes the alias and the private
			// instance.
			stsCreation = STATUS.eExecuted;
			stsCreation = addStorageServer(stsDto);
			// From here on, any exception leaves stsConfiguration at eExecuted, so cleanup removes
			// the storage server as well as the alias and the instance.
			stsConfiguration = STATUS.eExecuted;
			stsDao.updateMachineEntries(stsDto);
			// The helper fills these builders as output parameters, and the same user id and
			// password are then used for the primary media server and for every additional media
			// server.
			StringBuilder sUserId = new StringBuilder();
			StringBuilder sPassword = new StringBuilder();
			cloudServiceHelper.getUserIdPassword(stsDto, sUserId, sPassword);

			stsConfiguration = STATUS.eExecuted;
			addSTSCredentials(stsDto, sUserId, sPassword);
			validateStorageServerCredentials(stsDto);
			setStorageServerProperties(stsDto);
			addAdditionalMediaDetails(stsDto, sUserId, sPassword);
			// Reaching eSuccess makes every phase succeed, so the finally block's cleanup does
			// nothing on the normal path.
			stsConfiguration = STATUS.eSuccess;
		} finally {
			// Each finished phase ends at eSuccess, so at most one of the three cleanup branches
			// runs: the branch for the phase that was in progress when the exception left the try
			// block.
			cleanupCloudSTS(stsDto, cloudAliasCreation, stsCreation, stsConfiguration);
		}
		return stsDto;
	}

	@Override
	public void deleteStorageServer(String sType, String storageServerName) throws EntityNotFoundException, InvalidStorageParameterException {

		StorageServerDto stsDto = null;
		// The lookup runs before the permission check, because the permission check needs the
		// stored DTO.
		stsDto = stsDao.getStorageServer(sType, storageServerName);
		if(stsDto == null) {
			/*
			 * If sts does not exists, then before we throw exception we are deleting any stray alias
			 */
			deleteAliasIfNoStsExistWithName(storageServerName);
			throw EntityNotFoundException.throwForNotExists(StorageServerDto.class, StorageIdHelper.createId(sType, storageServerName),
					7404);
		}
		// The server is deleted first; alias and instance removal afterwards cannot fail the call,
		// because deleteAliasAlongWithInstance logs and swallows its exceptions.
		validateObjectPermission(RootNamespaces.DELETE, stsDto);

		//Delete storage server
		stsDao.deleteStorageServer(stsDto);

		/*
		 * Try Deleting Alias and instance as well
		 *  Note: Any exception in this is only logged.
		 */
		deleteAliasAlongWithInstance(stsDto);
	}

	@Override
	public StorageServerDto updateStorageServer(StorageServerDto updatedStsDto, StorageServerDto existingStsDto) throws 
	InvalidStorageParameterException, EntityNotFoundException, CloudManagementException {

		// The alias stays null until it is read after validation, and the finally block rolls back
		// only once it is set, so failures before that point trigger no rollback.
		AliasDto existingAliasDto = null;
		STATUS credsUpdate = STATUS.eNoOp;
		STATUS mediaUpdate=STATUS.eNoOp;
		STATUS stsUpdate=STATUS.eNoOp;
		LocalizableMessageErrorMap mapErrors = new LocalizableMessageErrorMap();
		
		try {

			validateObjectPermission(RootNamespaces.UPDATE, updatedStsDto);
			checkCloudLicense(updatedStsDto);

			// Fields missing from the update request are filled from the existing DTO before
			// validation.
			cloudServiceHelper.setBasicPropertiesForUpdate(updatedStsDto, existingStsDto);
			validateFieldsToUpdate(updatedStsDto, mapErrors);
			validateAdditionalMediaServersForUpdate(updatedStsDto , existingStsDto , mapErrors);
			checkErrorsAndThrowExceptionForUpdate(mapErrors);
			service.checkConnectivityOfServers(updatedStsDto);

			mediaUpdate = STATUS.eExecuted;
			// The credentials manager returns the DTO to use from here on, and the method returns
			// this reassigned value.
			existingStsDto = storageServerCredsManager.addUpdateRemoveAdditionalMediasAndCreds(updatedStsDto , existingStsDto);
			mediaUpdate=STATUS.eSuccess;
			
			// Requests without cloud attributes stop after the media and credential changes and
			// return the refreshed existing DTO; the alias is still null, so no rollback runs.
			if(updatedStsDto.getCloudAttributes() == null)
			{
				return existingStsDto;
			}

			// The store version is looked up from the existing DTO, because the provider and the
			// alias lookup depend on the stored server.
			String cloudStoreVersion = cloudDao.getCloudStoreVersionForCyviRa(existingStsDto, mapErrors);

			checkErrorsAndThrowExceptionForUpdate(mapErrors);

			existingStsDto.getCloudAttributes().setCloudStoreVersion(cloudStoreVersion);
			updatedStsDto.getCloudAttributes().setCloudStoreVersion(cloudStoreVersion);

			//Get Provider, which cannot be updated
			CloudPlatformProviderDto platProv = cloudDao.getCloudPlatformDtoByID(existingStsDto.getCloudAttributes());

			cloudServiceValidator.validateDtoWithProviderForUpdate(updatedStsDto, platProv, mapErrors);

			checkErrorsAndThrowExceptionForUpdate(mapErrors);

			//Get existing alias. Certain changes on failure need to be rolled back.
			existingAliasDto = cloudDao.getCloudAliasDtoByName(updatedStsDto.getName() ,
					updatedStsDto.getCloudAttributes().getCloudStoreVersion());
			cloudDao.updateStorageServer(updatedStsDto);

			if(isSTSCredentialsNeedsToUpdate(updatedStsDto, existingStsDto)) {
				credsUpdate = STATUS.eExecuted;
				// If handleUpdateCredentialsForCloud throws, credsUpdate stays at eExecuted, which
				// makes rollBackUpdate restore the old credentials and the alias.
				credsUpdate = handleUpdateCredentialsForCloud(updatedStsDto);
			}
			stsUpdate= STATUS.eExecuted;
			setStorageServerPropertiesForUpdate(updatedStsDto);
			stsUpdate= STATUS.eSuccess;

		} finally {
			if(existingAliasDto!=null){
				// On success, stsUpdate and mediaUpdate are eSuccess and credsUpdate is eSuccess
				// or eNoOp, so rollBackUpdate is called but none of its branches runs.
				rollBackUpdate(updatedStsDto, existingStsDto, existingAliasDto, stsUpdate, mediaUpdate, credsUpdate);
			}

		}
		return existingStsDto;
	}

	private void validateCloudCatalyst(StorageServerDto stsDto, LocalizableMessageErrorMap mapErrors) {

		//Perform validation only if create operation for cloud catalyst is initiated
		if(stsDto.getStorageCategory().isCloudCatalyst()) {

			//Retrieving OS type to provide the appropriate file path(for linux or windows)
			boolean isOSLinux = stsDao.getMediaServerOSType(stsDto.getMediaServerDetails().getName()) == 11?true:false;

			//Validation with respect to file path
			if(!FilePathValidator.isValidPath(stsDto.getCloudCatalystAttributes().getLocalCacheDirectory(), isOSLinux)) {
				mapErrors.put("cloudCatalystAttributes.localCacheDirectory",
						new LocalizableMessage("storage.error.storageserver.CloudCatalystInvalidLocalCachePath"));
			}

			//Checking the kmsconfiguration only for the case : Cloudcatalyst+kms+apiversion<4.0
			if(stsDto.getStorageApiVersion() < Float.parseFloat("4.0")) {
				//Once encryption is enabled in stsDto, we will validate the kms configuration
				if(stsDto.isEncryptionEnabled()) {
					//Reading Kms configuration for checking if kms has been initialized
					if(!stsDao.isKmsConfigured())
					{
						LOGGER.error("Failed to get KMS configuration. Please check if KMS is initialized");
						mapErrors.put("kmsAttributes", 
								new LocalizableMessage("storage.error.storageunit.KmsServerNotInitialized"));
					}
				}
			}
		}
	}

	/**
	 * This runs only for cloud catalyst servers with encryption enabled. It adds an error when KMS
	 * is not configured (below version 4.0) or when the KMS attributes are missing or incomplete,
	 * and otherwise creates the key through the DAO.
	 */
	private void createKmsKeyCloudCatalyst(StorageServerDto stsDto, LocalizableMessageErrorMap mapErrors) {

		//key creation for cloud catalyst is only initiated when sts is cloud catalyst + encrpytion is enabled
		if(stsDto.getStorageCategory().isCloudCatalyst() && stsDto.isEncryptionEnabled()) {

			//Verify the existence of kms server. If kms server does not exist, prompt user to initialize KMS.
			if(stsDto.getStorageApiVersion() < Float.parseFloat("4.0") && !stsDao.isKmsConfigured()) {
				LOGGER.error("KMS server is not initialized.");
				mapErrors.put("kmsAttributes",
						new LocalizableMessage("storage.error.storageunit.KmsServerNotInitialized"));
			}
			else if(stsDto.getKmsAttributes() != null && stsDto.getKmsAttributes().isKMSinfoComplete()) {
				stsDao.createKmsKey(stsDto);
			} else {
				LOGGER.error("KMS Attributes are incomplete. ");
				mapErrors.put("kmsAttributes",
						new LocalizableMessage("storage.error.storageserver.MissingKmsAttributes"));
			}
		}
	}

	private void rollBackUpdate(StorageServerDto updatedStsDto, StorageServerDto existingStsDto, AliasDto 
			existingAliasDto, STATUS stsUpdate, STATUS mediaUpdate, STATUS credsUpdate) 
					throws InvalidStorageParameterException, EntityNotFoundException, CloudManagementException {

		StorageServerCredInfo updatedCreds=null;
		StorageServerCredInfo existingCreds = existingStsDto.getStorageServerCredInfo();
		
		// stsUpdate fails only when setStorageServerPropertiesForUpdate threw, which means the
		// media and credential steps had already finished.
		if(STATUS.isFailed(stsUpdate)) {
			storageServerCredsManager.handleRollbackForAdditionalMedia(updatedStsDto, existingStsDto);
			updatedCreds = storageServerCredsManager.getExistingCredsForStsFromDB(updatedStsDto);
			// Credentials are restored when the credential update reported success, or when the
			// stored credentials differ from the ones read before the update.
			if(credsUpdate==STATUS.eSuccess || (areCredsNeedsToRollBack(existingCreds, updatedCreds))) {				
				storageServerCredsManager.rollbackSTSCredentialsForMedia(updatedStsDto, existingCreds, updatedStsDto.getMediaServerDetails().getName());
			}
			cloudDao.handleRollbackForCloudAlias(existingAliasDto, existingStsDto.getCloudAttributes().getCloudStoreVersion());
		}

		// This branch covers a failed media or credential step. When either has failed, stsUpdate
		// was never started and is still eNoOp, so in practice only one of the two branches runs.
		if(STATUS.isFailed(mediaUpdate) || STATUS.isFailed(credsUpdate)) {
			updatedCreds = storageServerCredsManager.getExistingCredsForStsFromDB(updatedStsDto);
			if(credsUpdate==STATUS.eSuccess || (areCredsNeedsToRollBack(existingCreds, updatedCreds))) {				
				storageServerCredsManager.rollbackSTSCredentialsForMedia(updatedStsDto, existingCreds, updatedStsDto.getMediaServerDetails().getName());
			}
			cloudDao.handleRollbackForCloudAlias(existingAliasDto, existingStsDto.getCloudAttributes().getCloudStoreVersion());
		}
		
	}

	/**
	 * Returns true only when both credential records exist and their username or password differ;
	 * if either record is null, no rollback is requested.
	 */
	private boolean areCredsNeedsToRollBack(StorageServerCredInfo existingCreds, StorageServerCredInfo updatedCreds) {

		if(existingCreds != null && updatedCreds !=null) {
			if(existingCreds.getUsername().compareTo(updatedCreds.getUsername()) !=0 || 
					existingCreds.getPassword().compareTo(updatedCreds.getPassword()) !=0 )
				return true;
		}
		return false;		
	}

	private STATUS handleUpdateCredentialsForCloud(StorageServerDto updatedStsDto) throws InvalidStorageParameterException, 
	EntityNotFoundException, NBSLException, CloudManagementException {

		StorageServerDto returnDto=null;
		// The new credentials are applied to the primary media server, and then the server is
		// re-read by id to confirm that it still responds.
		storageServerCredsManager.updateSTSCredentialsForMedia(updatedStsDto, updatedStsDto.getMediaServerDetails().getName());
		// Check the STS up and running with new creds, if not roll back the creds
		returnDto = service.fetchStorageServerById(updatedStsDto.getStorageServerId(), false);
		// A null result counts as bad credentials; the exception leaves credsUpdate at eExecuted,
		// so the caller's rollback restores the old credentials.
		if(returnDto==null)
		{
			throw new InvalidRequestException(7403, 
					"storage.error.storageserver.InvalidStorageServerCredentialDetails");
		}
		return STATUS.eSuccess;
	}

	/**
	 * Credentials are updated only when new credentials are supplied and their auth type differs
	 * from the existing one and is CREDENTIAL_ROLE or ACCESS_KEY. For example, changing ACCESS_KEY
	 * to CREDENTIAL_ROLE returns true, while changing keys under an unchanged ACCESS_KEY type
	 * returns false. The existing DTO's cloud credentials must be non-null whenever new
	 * credentials are given.
	 */
	private boolean isSTSCredentialsNeedsToUpdate(StorageServerDto updatedStsDto, StorageServerDto existingStsDto) {


		if(updatedStsDto.getCloudAttributes().getCloudCredentials()!=null) {
			CredAuthType userAuthType =  updatedStsDto.getCloudAttributes().getCloudCredentials().getAuthType();
			CredAuthType existingAuthType = existingStsDto.getCloudAttributes().getCloudCredentials().getAuthType();
			if( userAuthType != existingAuthType){
				switch (userAuthType) {
				case CREDENTIAL_ROLE:
				case ACCESS_KEY:
					return true;
				default:
					break;
				}
			}
		}
		return false;
	}

	private void validateFieldsToUpdate(StorageServerDto updatedStsDto, LocalizableMessageErrorMap mapErrors) {
		//Check mandatory field validation for cloud static credentials
		if(cloudServiceValidator.isCloudCredsGiven(updatedStsDto.getCloudAttributes())){
			cloudServiceValidator.updateCredentialValidation(updatedStsDto, mapErrors);
		}
		if(updatedStsDto.getCloudAttributes()!=null && updatedStsDto.getCloudAttributes().getSslDetails()!=null){
			cloudServiceValidator.updateSslValidation(updatedStsDto, mapErrors);
		}
	}


	/**
	 * A null list means there are no additional media servers. Each additional media server
	 * receives the same credentials and then has its configuration read. The first failure is
	 * logged and rethrown, which stops the loop.
	 */
	private void addAdditionalMediaDetails(StorageServerDto stsDto, StringBuilder sUserId, StringBuilder sPassword) {

		if(null==stsDto.getAdditionalMediaDetails())
		{
			return;
		}

		for(MediaServerDetails media: stsDto.getAdditionalMediaDetails())
		{
			try {
				stsDao.addSTSCredential(stsDto.getName(), media.getName(), sUserId.toString(), sPassword.toString());
				stsDao.getStorageServerConfig(stsDto,media);
			}
			catch(Exception e)
			{
				LOGGER.error("Failed to add credentials to additional media server "+media.getName()
						+". Error message: "+e.getMessage());
				throw e;
			}
		}
	}

	/**
	 * The helper copies the storage and catalyst properties into the DTO, and the DTO is then
	 * written as the server configuration in a single DAO call.
	 */
	private STATUS setStorageServerProperties(StorageServerDto stsDto)
	{
		cloudServiceHelper.setStoragePropertiesFromDto(stsDto);
		cloudServiceHelper.setCloudCatalystPropertiesFromDto(stsDto);
		stsDao.setStorageServerConfig(stsDto);

		return STATUS.eSuccess;
	}


	private STATUS setStorageServerPropertiesForUpdate(StorageServerDto updateStsDto)
	{
		Boolean isUpdateStsPropsNeeded=false;
		
		// The helper reports whether any property changed; when nothing changed, the configuration
		// is not rewritten.
		isUpdateStsPropsNeeded = cloudServiceHelper.fillStoragePropertiesFromDtoForUpdate(updateStsDto);
			
		if(isUpdateStsPropsNeeded) {
			try {
				stsDao.setStorageServerConfig(updateStsDto);
			}catch (NBSLException e) {
				LOGGER.error("NBSL setStorageServerConfig failed with error: " + e.getLocalizedMessage());
				throw e;
			}
		}

		return STATUS.eSuccess;
	}


	public STATUS createCloudInstance(StorageServerDto stsDto) throws InvalidStorageParameterException
	{
		try {
			// Public instances are shared and are not created here, which is why cleanup also
			// skips deleting them.
			if(!stsDto.getCloudAttributes().getUsePublicInstance()) {

				cloudDao.createCloudInstance(stsDto);
			}
		}
		catch(CloudManagementException | StorageServerException| InvalidRequestException e) {
			LOGGER.error("Failed to create cloud instance");
			LOGGER.error(e.getMessage());
			throw new InvalidStorageParameterException(7401, 
					"storage.error.storageserver.FailedToAddCloudInstanceDetails");
		}
		return STATUS.eSuccess;
	}

	public STATUS createCloudAlias(StorageServerDto stsDto) throws InvalidStorageParameterException
	{
		try {
			cloudDao.createCloudAlias(stsDto);

		} 
		catch(NBSLException | ConflictingResourceException | InvalidStorageParameterException e) {

			LOGGER.error(e.getMessage());
			throw e;
		}
		catch(Exception e)
		{
			LOGGER.error(e.getMessage());
			List<String> messageArgs = new ArrayList<String>();
			messageArgs.add(e.getLocalizedMessage());
			throw new InvalidStorageParameterException(7401, 
					"storage.error.storageserver.FailedToAddStorageServerDetails" , messageArgs);
		}

		return STATUS.eSuccess;
	}

	private STATUS addStorageServer(StorageServerDto stsDto)
	{
		try {
			StorageServerDto createStsDto = stsDao.createStorageServer(stsDto);
			// The type and name are copied back from the created server, because addSTSCredentials
			// and later DAO calls identify the server by stsDto's name.
			stsDto.setStorageType(createStsDto.getStorageType());
			stsDto.setName(createStsDto.getName());
		}
		catch(NBSLException| ConflictingResourceException e){
			LOGGER.error(e.getMessage());
			throw e;

		}
		catch(Exception e)
		{
			LOGGER.error(e.getMessage());
			throw new InvalidArgumentException(7401,"storage.error.storageserver.FailedToCreateStorageServer");
		}
		return STATUS.eSuccess;

	}

	private STATUS addSTSCredentials(StorageServerDto stsDto , StringBuilder sUserId , StringBuilder sPassword) {
		try
		{
			stsDao.addSTSCredential(stsDto.getName(), stsDto.getMediaServerDetails().getName(), 
					sUserId.toString(), sPassword.toString());
		}
		catch(StorageServerException e) {

			LOGGER.error( "StorageServerException: " + e.getMessage());
			throw new StorageServerException(7401, e);
		}
		catch(Exception e)
		{
			LOGGER.error( "Exception: " + e.getMessage());
			throw new StorageServerException(7401,
					"storage.error.storageserver.FailedToAddStorageStorageServerCred");
		}

		return STATUS.eSuccess;

	}

	private STATUS validateStorageServerCredentials(StorageServerDto stsDto) throws InvalidStorageParameterException
	{
		try
		{
			// Reading the server configuration with the new credentials doubles as the credential
			// check, and the properties read are saved on the DTO.
			StorageServerDto stsProps = stsDao.getStorageServerConfig(stsDto);
			stsDto.setListStsConfigProp(stsProps.getListStsConfigProp());
		}
		catch(StorageServerException e) {

			LOGGER.error( "StorageServerException: " + e.getMessage());
			throw new StorageServerException(7401, 
					"storage.error.storageserver.FailedToCreateStorageServer");
		}
		catch(NBSLException e)
		{
			LOGGER.error(e.getMessage());
			// NBSL error code 20 is reported as a credential validation failure; any other NBSL
			// error is rethrown unchanged.
			if(e.getErrorCode() == 20) {
				throw new InvalidStorageParameterException(7401,
						"storage.error.storageserver.FailedToValidateCreds");
			}
			throw e;
		}
		catch(Exception e)
		{
			LOGGER.error("Exception: " + e.getMessage());
			throw new StorageServerException(7401, 
					"storage.error.storageserver.FailedToCreateStorageServer");
		}

		return STATUS.eSuccess;
	}

	private void cleanupCloudSTS(StorageServerDto stsDto, STATUS cloudAliasCreation, STATUS stsCreation,
			STATUS stsConfiguration) throws InvalidStorageParameterException {
		// The configuration phase failed after the server existed, so the server, then the alias,
		// then any private instance are removed. Errors are only logged, so the exception from the
		// create step is the one that propagates.
		if(true == STATUS.isFailed(stsConfiguration))
		{
			try {
				stsDao.removeStorageServer(stsDto , false);
				cloudDao.deleteCloudAlias(stsDto);
				if(!stsDto.getCloudAttributes().getUsePublicInstance()) {
					cloudDao.deleteCloudInstance(stsDto);
				}

			}
			catch(Exception e)
			{
				LOGGER.error( "delete credentials for storage server failed." + e.getMessage());
			}
		}
		// The server was never created, so only the alias and any private instance are removed.
		if(true == STATUS.isFailed(stsCreation))
		{
			try {
				cloudDao.deleteCloudAlias(stsDto);
				if(!stsDto.getCloudAttributes().getUsePublicInstance()) {
					cloudDao.deleteCloudInstance(stsDto);
				}
			}
			catch(Exception e)
			{
				LOGGER.error( "delete credentials for storage server failed." + e.getMessage());
			}
		}
		// Only the private instance exists at this stage, so nothing else is deleted.
		if(true == STATUS.isFailed(cloudAliasCreation))
		{
			try {
				if(!stsDto.getCloudAttributes().getUsePublicInstance()) {
					cloudDao.deleteCloudInstance(stsDto);
				}
			}
			catch(Exception e)
			{
				LOGGER.error("delete storage server failed. " + e.getMessage());
			}
		}
	}

	private void validateStorageServerAttributes(StorageServerDto stsDto, LocalizableMessageErrorMap mapErrors){

		//Validate master server version>=primary media server version
		validatePrimaryMediaServerVersion(stsDto, mapErrors);

		//Check mandatory field validation for cloud static credentials
		cloudServiceValidator.isCloudCredsGiven(stsDto.getCloudAttributes(), mapErrors);

		if(stsDto.getStorageApiVersion() < Float.parseFloat("4.0")) {
			//Once encryption is enabled in stsDto, we will validate the kms configuration
			if(stsDto.isEncryptionEnabled()) {
				//Reading Kms configuration for checking if kms has been initialized
				if(!stsDao.isKmsConfigured())
				{
					LOGGER.error("Failed to get KMS configuration. Please check if KMS is initialized");
					mapErrors.put("kmsAttributes", 
							new LocalizableMessage("storage.error.storageunit.KmsServerNotInitialized"));
				}
			}
		}

		//Validate Additional media servers for new STS creation
		validateAdditionalMediaServers(stsDto , mapErrors);

		//Check connectivity between master server and primary media server
		service.checkConnectivityOfServers(stsDto);
	}

	public void validatePrimaryMediaServerVersion(StorageServerDto stsDto, LocalizableMessageErrorMap mapErrors) {

		// The local server's version is compared with the primary media server's version. For
		// example, a local version of 10 against a media version of 9 adds an error whose
		// arguments are "9" and "10"; equal versions pass.
		long masterVersion = stsDao.getMediaServerVersion(Utilities.getLocalServerFqdn());
		long primaryMediaVersion = stsDao.getMediaServerVersion(stsDto.getMediaServerDetails().getName());
		if(masterVersion > primaryMediaVersion) {

			mapErrors.put("mediaServerDetails.name" , 
					new LocalizableMessage("storage.error.storageserver.InvalidPrimaryMediaServerVersion", 
							new String[] {String.valueOf(primaryMediaVersion), String.valueOf(masterVersion)}));
		}
	}


	public void validateAdditionalMediaServers(StorageServerDto stsDto, LocalizableMessageErrorMap mapErrors) {

		// Null and empty lists both skip the version check; no existing DTO is passed, so the
		// primary media server's version is used.
		if(null != stsDto.getAdditionalMediaDetails() && !stsDto.getAdditionalMediaDetails().isEmpty()) {

			// if details of additional media servers are not null, then check the versions
			// for additional media servers(should be equal to primary media server)
			validateMediaServerVersion(stsDto,null,mapErrors);
		}
	}

	private void validateMediaServerVersion(StorageServerDto newStsDto, StorageServerDto existingStsDto,
			LocalizableMessageErrorMap mapErrors) {

		// Despite its name, the loop keeps the largest version among the existing additional media
		// servers; for example, versions 8 and 9 leave 9.
		Long lowestMediaVersion=(long) 0;
		if(existingStsDto!=null && existingStsDto.getAdditionalMediaDetails()!=null)
		{
			for(MediaServerDetails credentialedMedia : existingStsDto.getAdditionalMediaDetails())
			{
				Long version = stsDao.getMediaServerVersion(credentialedMedia.getName());
				if(version>lowestMediaVersion)
				{
					lowestMediaVersion = version;
				}
			}
		}

		// A result of 0, meaning no existing additional media or only zero versions, falls back to
		// the primary media server's version.
		if(lowestMediaVersion==0)
		{
			lowestMediaVersion = stsDao.getMediaServerVersion(newStsDto.getMediaServerDetails().getName());// Assuming that primary media is having valid creds
			LOGGER.debug("Media server "+newStsDto.getMediaServerDetails().getName()+" has version "+lowestMediaVersion);
		}


		// The validator receives the media servers whose version equals the chosen version and
		// checks the requested additional media servers against that list.
		cloudServiceValidator.validateAdditionalMediaServerDetails(newStsDto,
				stsDao.getMediaServerWithEqualVersion(lowestMediaVersion), lowestMediaVersion, mapErrors);
	}

	private void validateAdditionalMediaServersForUpdate(StorageServerDto updatedStsDto , 
			StorageServerDto existingStsDto , LocalizableMessageErrorMap mapErrors) {

		if(null != updatedStsDto.getAdditionalMediaDetails() && !updatedStsDto.getAdditionalMediaDetails().isEmpty()) {
			// if details of additional media servers are not null, then check the versions for additional media servers
			// (should be equal to primary media server).

			for(MediaServerDetails additionalMediaName : updatedStsDto.getAdditionalMediaDetails()) {
				// Every null or invalid entry writes the same key, so the map holds at most one
				// error for this field, and the version check still runs afterwards.
				if(null == additionalMediaName || !additionalMediaName.isValid())
				{
					mapErrors.put("additionalMediaDetails",
							new LocalizableMessage("storage.error.storageserver.AdditionalMediaServersInvalidInfo"));;
				}
			}

			validateMediaServerVersion(updatedStsDto , existingStsDto , mapErrors);
		}
	}

	private void checkCloudLicense(StorageServerDto stsDto)throws InvalidStorageParameterException  {

		// The license check passes the feature id 78 and throws before any other work when it
		// fails.
		if (!stsDao.isFeatureLicensed(78)) {
			throw new InvalidStorageParameterException(7401, 
					"storage.error.storageserver.LicenseNotFoundOst");
		}
		LOGGER.info("License Check Passed for Storage Category " + stsDto.getStorageCategory().name());
	}

	private void setCloudParameters(StorageServerDto stsDto) {

		// The storage type is set to -1, and the sType is chosen by category; if a DTO reported
		// both categories, the plain cloud sType would be set last and kept.
		stsDto.setStorageType(-1);
		if(stsDto.getStorageCategory().isCloudCatalyst())
		{
			stsDto.setsType(cloudDao.getCloudCatalystStype(stsDto));
		}
		if(stsDto.getStorageCategory().isCloud())
		{
			stsDto.setsType(cloudDao.getCloudStype(stsDto));
		}
	}


	/**
	 * The three checkErrors methods differ only in the error code passed to the exception: 7401
	 * for create, 7404 for delete and 7403 for update.
	 */
	private void checkErrorsAndThrowExceptionForCreate(Map<String, LocalizableMessage> mapErrors) throws InvalidStorageParameterException {

		if(false == mapErrors.isEmpty())
		{
			throw new InvalidStorageParameterException(7401, mapErrors);
		}
	}

	private void checkErrorsAndThrowExceptionForDelete(Map<String, LocalizableMessage> mapErrors) throws InvalidStorageParameterException {

		if(false == mapErrors.isEmpty())
		{
			throw new InvalidStorageParameterException(7404, mapErrors);
		}
	}

	private void checkErrorsAndThrowExceptionForUpdate(Map<String, LocalizableMessage> mapErrors) throws InvalidStorageParameterException {

		if(false == mapErrors.isEmpty())
		{
			throw new InvalidStorageParameterException(7403, mapErrors);
		}
	}

	private void deleteAliasAlongWithInstance(StorageServerDto stsDto) {

		try {
			LOGGER.debug("deleteAliasWithInstance: deleting alias and instance if possible");
			// A minimal DTO, such as the one built by deleteAliasIfNoStsExistWithName, has no
			// cloud attributes, so empty ones are created to hold the store version.
			if(stsDto.getCloudAttributes() == null) {
				stsDto.setCloudAttributes(new CloudAttributes());
			}
			LocalizableMessageErrorMap mapErrors = new LocalizableMessageErrorMap();
			stsDto.getCloudAttributes().setCloudStoreVersion(cloudDao.getCloudStoreVersionForCyviRa(stsDto, mapErrors));
			checkErrorsAndThrowExceptionForDelete(mapErrors);

			boolean canInstanceBeCleaned = false;
			if(cloudDao.doesInstanceExistsByName(stsDto)) {
				LOGGER.debug("Instance exists with alias/storage server name");
				// A public instance ends the method early, so in that case neither the alias nor
				// the instance is deleted.
				if(cloudDao.isInstancePublic(stsDto)) {
					return;
				}
				// The instance is deleted only when this alias is its last one; for example, with
				// two aliases only the alias entry is removed.
				if(cloudDao.getNoOfAliasForInstance(stsDto) == 1) {
					canInstanceBeCleaned = true;
				}
			}
			LOGGER.debug("deleting cloud alias entry");
			cloudDao.deleteCloudAlias(stsDto);
			if(canInstanceBeCleaned) {
				LOGGER.debug("Instance can be deleted");
				cloudDao.deleteCloudInstance(stsDto);
			}
		}
		catch(Exception e) {
			LOGGER.error("Failed to delete cloud alias. Still moving ahead.", e );
		}
	}

	private void deleteAliasIfNoStsExistWithName( String storageServerName) {
		try{
			LOGGER.debug("deleteAliasIfNoStsExistWithName: check if alias exists");
			//Check if alias exists with storageServer name
			if(!cloudDao.doesAliasByNameExists(storageServerName)) {
				return;
			}
			// If any open storage server has this name, its alias is left in place.
			List<StorageServerDto> listDto = stsDao.getOpenStorageServerList();
			for (StorageServerDto dto : listDto) {
				if(storageServerName.equals(dto.getName())) {
					return;
				}
			}
			LOGGER.debug("As there is no storage server with the alias name, delete it");
			// A DTO holding only the name is enough for deleteAliasAlongWithInstance, which fills
			// in the cloud attributes it needs.
			StorageServerDto dto = new StorageServerDto();
			dto.setName(storageServerName);
			deleteAliasAlongWithInstance(dto);
		}
		catch(CloudManagementException  e) {
			LOGGER.error("Failed to delete the alias in the case where not storage server exists with the name " + storageServerName);
		}
	}


	@Override
	public void setCloudStorageServerPropsList(StorageServerDto existingStsDto, StorageServerDto updatedStsDto)
			throws InvalidStorageParameterException {

		try
		{
			StorageServerDto propStsDto = stsDao.getStorageServerConfigWithProperties(existingStsDto);
			updatedStsDto.setListStsConfigProp(propStsDto.getListStsConfigProp());
		}
		catch(StorageServerException e) {
			LOGGER.error( "StorageServerException: " + e.getMessage());
			throw new StorageServerException(7403, "storage.error.storageserver.FailedToUpdateStorageServer");
		}
		catch(NBSLException e)
		{
			// NBSL error code 16 is not logged but is still rethrown below; code 20 becomes a
			// credential validation error.
			if(e.getErrorCode() == 16) {} else {
				LOGGER.error(e.getMessage());
			}

			if(e.getErrorCode() == 20) {
				throw new InvalidStorageParameterException(7403, 
						"storage.error.storageserver.FailedToValidateCreds");
			}
			throw e;
		}
	}

	@Override
	public void validateObjectPermission(Namespace operation, Authorizable object) {

		// Denied access is audited only for storage server objects, and the Shiro
		// UnauthorizedException is thrown for every denied object type.
		if (!StorageAccessControlHelper.checkStorageEntityAccess(accessControl, object,
				authorizationSubjectManager, operation)) {
			if (object instanceof StorageServerDto) {
				rbacAuditing.auditUnauthorizedAccessStorageServer(operation, object);
			}
			throw new UnauthorizedException("storage.error.AuthorizationFailed");
		}
	}
}
