/*
 * Lists or creates cloud buckets on a storage server. Each call sets up a temporary cloud alias,
 * and a custom cloud instance when no public instance fits, so the bucket DAO can reach the
 * provider, then deletes them again. Both public entry points run the same sequence: permission
 * check, load the storage server, copy the request's cloud attributes onto it, resolve the cloud
 * store version and provider defaults, choose a public or custom instance, create a timestamped
 * alias, map to a StorageServer, call the DAO, and clean up in a finally block. The BUCKET value
 * travels through validation so that every error carries the list code or the create code.
 */
package com.cyvira.storage.cloudbucket.service;

import Symantec.NetBackup.DL.DiskService.DiskVolume;
import Symantec.NetBackup.DL.DiskService.StorageServer;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.cloud.dto.CloudPlatformProviderDto;
import com.cyvira.cloud.dto.CloudStoreDto;
import com.cyvira.cloud.instance.service.CloudInstanceService;
import com.cyvira.cloud.mgmt.exception.CloudManagementException;
import com.cyvira.cloudstore.dto.CloudInstance;
import com.cyvira.common.featuretoggle.DefaultFeatureToggle;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.storage.audit.StorageAudit;
import com.cyvira.storage.cloud.service.ICloudProviderService;
import com.cyvira.storage.cloudbucket.dao.CloudBucketDao;
import com.cyvira.storage.cloudbucket.dto.CloudBucketDto;
import com.cyvira.storage.cloudbucket.mapper.CloudBucketCreateMapper;
import com.cyvira.storage.cloudbucket.mapper.CloudBucketListMapper;
import com.cyvira.storage.cloudbucket.mapper.CloudBucketMapper;
import com.cyvira.storage.diskvolume.dto.DiskVolumeDto;
import com.cyvira.storage.diskvolume.dto.ObjectLockConfiguration;
import com.cyvira.storage.storageserver.controller.util.CloudControllerValidator;
import com.cyvira.storage.storageserver.dao.CloudStorageServerDaoImpl;
import com.cyvira.storage.storageserver.dao.ICloudStorageServerDao;
import com.cyvira.storage.storageserver.dao.StorageServerDao;
import com.cyvira.storage.storageserver.dto.StorageCategory;
import com.cyvira.storage.storageserver.dto.StorageServerDto;
import com.cyvira.storage.storageserver.service.CloudStorageServerServiceImpl;
import com.cyvira.storage.storageserver.service.util.CloudStorageServerServiceHelper;
import com.cyvira.storage.storageserver.service.util.CloudStorageServerServiceValidator;
import com.cyvira.storage.util.LocalizableMessageErrorMap;
import com.cyvira.storage.util.PropertyValueHelper;
import com.cyvira.storage.util.StorageAccessControlHelper;
import com.cyvira.storage.util.StorageCategoryHelper;
import com.cyvira.storage.util.StorageIdHelper;
import com.cyvira.storage.util.validator.VolumeNameValidator;
import com.cyvira.storageclient.exception.EntityNotFoundException;
import com.cyvira.storageclient.exception.InvalidStorageParameterException;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Services to manage Cloud Bucket related functionality
 */
@Service
public class CloudBucketService {

	private static final ILogger LOGGER = LoggerFactory.getLogger(CloudBucketService.class);

	@Autowired
	private AccessControl					accessControl;
	@Autowired
	private AuthorizationSubjectManager		authorizationSubjectManager;

	@Autowired private StorageServerDao 			storageServerDao;
	@Autowired private ICloudStorageServerDao 		cloudStorageServerDao;

	@Autowired private CloudStorageServerServiceHelper 		cloudServiceHelper;
	@Autowired private CloudStorageServerServiceImpl		cssi;
	@Autowired private CloudBucketMapper				    cloudBucketMapper;
	@Autowired private CloudBucketListMapper					cloudBucketListMapper;
	/**
	 * A second injection of the same DAO interface as cloudStorageServerDao; cleanupAliasInstance
	 * uses this one to delete the alias and the other one to delete the custom instance.
	 */
	@Autowired private ICloudStorageServerDao				cloudDao;
	@Autowired private CloudStorageServerServiceValidator	cloudServiceValidator;
	@Autowired private ICloudProviderService cloudProvider;
	@Autowired private CloudBucketDao cloudBucketDao;
	@Autowired private CloudBucketCreateMapper cloudBucketCreateMapper;
	/**
	 * The concrete DAO type; used only in checkAlreadyExistInstance to fetch the public instances
	 * that are candidates for reuse.
	 */
	@Autowired private CloudStorageServerDaoImpl 			cloudStDao;
	@Autowired private CloudInstanceService 				cloudInstanceService;
	@Autowired
	private StorageAudit audit;
	
	/**
	 * Created directly rather than injected; listCloudBucket checks flag 1 on it to decide whether
	 * each bucket gets an object lock configuration.
	 */
	private  FeatureToggle featureToggle = new DefaultFeatureToggle();

	/**
	 * Selects the error code used throughout: CREATE maps to 7437 and LIST to 7436 in
	 * checkErrorsAndThrowException and throwStorageParameterExceptionForCloudBucket.
	 */
	private enum BUCKET {LIST,CREATE};
	/*
	 * Function to generate InstNAme
	 */
	private String getInstName(StorageServerDto stsDto) {
		String instName = null;
		if ((stsDto.getCloudAttributes().getServiceEndpoint()!=null)&&(!stsDto.getCloudAttributes().getServiceEndpoint().isEmpty())) {
			String endPointName = stsDto.getCloudAttributes().getServiceEndpoint();
			if (endPointName.startsWith("https://"))
				endPointName = endPointName.substring("https://".length());
			instName = stsDto.getCloudAttributes().getProviderId()+"_"+endPointName;													
		}
		else {
			// With no endpoint, the first S3 region's service host is used, so the region list
			// must hold at least one entry here.
			instName = stsDto.getCloudAttributes().getProviderId()+"_"+stsDto.getCloudAttributes().getS3RegionDetails().get(0).getServiceHost();													
		}
		return instName;
	}

	/**
	 * Returns the buckets visible through a temporary alias on the named storage server, filtered
	 * to those the current subject may VIEW; an empty list is returned when the DAO yields no
	 * buckets.
	 */
	public List<CloudBucketDto> listCloudBucket(CloudBucketDto cbDto)
			throws EntityNotFoundException, CloudManagementException, InvalidStorageParameterException, UnauthorizedException {
		LOGGER.debug("Entering listCloudBucket in CloudBucketService");
		// Starts as eNoOp so that, if anything fails before the alias is attempted, the finally
		// block deletes no alias.
		CloudStorageServerServiceImpl.STATUS cloudAliasCreation = CloudStorageServerServiceImpl.STATUS.eNoOp;
		boolean customInstanceExists = false;
		long timeStamp = System.currentTimeMillis();
		// The alias name embeds the current millisecond count, e.g. "tmpListBucketAlias_12345", so
		// it differs between calls made in different milliseconds.
		String aliasName = "tmpListBucketAlias_" + timeStamp;
		String instName=null;
		BUCKET operation=BUCKET.LIST;
		// stsDto stays null until the storage server is found, and the finally block skips cleanup
		// in that case.
		StorageServerDto stsDto = null;
		try {
			// Throws UnauthorizedException, after writing an audit record, if the subject lacks
			// VIEW access to the requested bucket's storage server.
			validateObjectPermission(RootNamespaces.VIEW, cbDto, "listCloudBucket");

			stsDto = storageServerDao.getStorageServer(cbDto.getStorageServerType(), cbDto.getStorageServerName());
			if (stsDto == null) {
				throw EntityNotFoundException.throwForIdNotExists(StorageServerDto.class,
						StorageIdHelper.createId(cbDto.getStorageServerType(), cbDto.getStorageServerName()),
						7436);
			}

			LocalizableMessageErrorMap mapErrors = new LocalizableMessageErrorMap();

			// The stored server takes the request's API version and cloud attributes, so
			// everything that follows works with caller-supplied endpoint and provider values
			// rather than the persisted ones.
			stsDto.setStorageApiVersion(cbDto.getCloudBucketApiVersion());
			stsDto.setCloudAttributes(cbDto.getCloudAttributes());
			stsDto.getCloudAttributes().setIsCloudLsu(true);
			// Lookup problems are added to mapErrors instead of being thrown; they are raised only
			// when setDefaultsFromCloudProvider returns true, and otherwise later by
			// validateCloudAttributes, which resolves the version again into its own map.
			String cloudStoreVersion = cloudStorageServerDao.getCloudStoreVersionForCyviRa(stsDto, mapErrors);
			cbDto.getCloudAttributes().setCloudStoreVersion(cloudStoreVersion);
			stsDto.getCloudAttributes().setCloudStoreVersion(cloudStoreVersion);
			CloudPlatformProviderDto platProv = cloudStorageServerDao.getCloudPlatformDtoByID(stsDto.getCloudAttributes());
			if (cloudServiceHelper.setDefaultsFromCloudProvider(stsDto.getCloudAttributes(), platProv, stsDto.getStorageApiVersion(), mapErrors)) {
				checkErrorsAndThrowException(mapErrors,operation);
			}

			// For listing, validation runs before any instance or alias exists, so a failure here
			// leaves nothing to clean up.
			validateCloudAttributes(cbDto,operation);
			try {
				cloudStorageServerDao.assignDefaultInstance(stsDto.getCloudAttributes(), stsDto.getStorageApiVersion()); // assign default instance name, may also set the usePublicInstance flag
			} catch (URISyntaxException e1) {
				e1.printStackTrace();
			}
			// Reuse is tried only when assignDefaultInstance has not already chosen a public
			// instance.
			if (!stsDto.getCloudAttributes().getUsePublicInstance()) {
				stsDto = checkPublicInstanceForServiceHostAndProviderId(stsDto,operation); //try to reuse an existing public instance; also sets the use public flag
			}
			if (!stsDto.getCloudAttributes().getUsePublicInstance()) { // flag may change after above call
				instName = getInstName(stsDto);
				cssi.createCloudInstance(stsDto);
				// The flag is set only after createCloudInstance returns, so a failed creation
				// does not trigger an instance delete in cleanup.
				customInstanceExists = true;
			}
			// The real name is kept so it can be restored after the alias has been created under
			// the temporary name.
			String stsName = stsDto.getName(); //save
			cbDto.getCloudAttributes().setAliasName(aliasName);
			stsDto.setName(aliasName);
			// eExecuted marks the attempt; if createCloudAlias throws, the status stays eExecuted,
			// which is not eSuccess, so cleanup does not try to delete the alias.
			cloudAliasCreation = CloudStorageServerServiceImpl.STATUS.eExecuted;
			cloudAliasCreation = cssi.createCloudAlias(stsDto);
			// Only on eSuccess is the real name restored; on any other status stsDto keeps the
			// alias name, and the id built below uses whichever name is current.
			if (cloudAliasCreation == CloudStorageServerServiceImpl.STATUS.eSuccess) {
				//reset for expecting code
				stsDto.setName(stsName);
				stsDto.getCloudAttributes().setAliasName(aliasName);
			}
			stsDto.setStorageServerId(StorageIdHelper.createId(
					stsDto.getsType(), stsDto.getName()));
			StorageServer storageServer = cloudBucketMapper
							.map(stsDto);

			List<CloudBucketDto> cloudBucketList = null;
			DiskVolume[] cloudBuckets = null;
			try{
				// NBSL failures are logged and rethrown unchanged; the finally block still removes
				// the alias and instance.
				cloudBuckets=cloudBucketDao.fetchAllCloudBuckets(cbDto,storageServer);
			} catch(NBSLException e) {
				LOGGER.error("Failed to list cloud buckets with NBSL Exception "+e.getMessage(),e);
				throw e;
			}
			
			// A null array becomes an empty immutable list, so the size logging and the access
			// filter never see null.
			if(null != cloudBuckets) {
				cloudBucketList = new ArrayList<CloudBucketDto>(cloudBuckets.length);
				for(DiskVolume cb:cloudBuckets) {
					CloudBucketDto cloudBucketDto = new CloudBucketDto();
					DiskVolumeDto dvDto = cloudBucketListMapper.map(cb);
					cloudBucketDto.setCloudBucketName(dvDto.getDiskVolumeName());
					cloudBucketDto.setBucketId(dvDto.getDiskVolumeId());
					// The DTO was just created, so its object lock configuration is always null at
					// this point; locking counts as enabled when the VolumeConfig property
					// contains "objectlock:Enabled", and that property is expected to be present.
					if(featureToggle.isFeatureEnabled(1)) {
					String cloudConfig=PropertyValueHelper.getPropertyValue(cb.properties,
							"VolumeConfig");
					if (cloudBucketDto.getObjectLockConfiguration() == null)
					{
						cloudBucketDto.setObjectLockConfiguration(new ObjectLockConfiguration());
						cloudBucketDto.getObjectLockConfiguration().setObjectLockEnabled(cloudConfig.contains("objectlock:Enabled"));
					}
					}
					cloudBucketList.add(cloudBucketDto);
				}
			} else {
				cloudBucketList = Collections.<CloudBucketDto>emptyList();
			}
			if(cloudBucketList.isEmpty()) {
				LOGGER.debug("listCloudBucket: empty list returned");
			} else {
				LOGGER.debug("listCloudBucket: " + cloudBucketList.size() + " returned");
			}
			/* filter cloud buckets based on namespace */
			StorageAccessControlHelper.filterStorageEntityListByAccess(accessControl, (List<Authorizable>) (List) cloudBucketList,	authorizationSubjectManager, RootNamespaces.VIEW);
			return cloudBucketList;
		} finally {
			// Runs on success and on every exception after the server lookup, using the status and
			// flag reached so far to decide what to delete.
			if (stsDto != null) {
				cleanupAliasInstance(stsDto, aliasName,
						instName, customInstanceExists,
						cloudAliasCreation);
			}
		}
	}



	/**
	 * Creates one bucket through a temporary alias. It follows the same sequence as
	 * listCloudBucket, with three differences: validation runs after the alias exists, a default
	 * region is filled in for matching providers, and a success audit record is written. The
	 * returned DTO carries only the name and id, or is empty if the DAO returns null.
	 */
	public CloudBucketDto createCloudBucket(CloudBucketDto cbDto)
			throws EntityNotFoundException, CloudManagementException, InvalidStorageParameterException, UnauthorizedException {
		LOGGER.debug("Entering createCloudBucket in CloudBucketService");
		CloudStorageServerServiceImpl.STATUS cloudAliasCreation = CloudStorageServerServiceImpl.STATUS.eNoOp;
		boolean customInstanceExists = false;
		long timeStamp = System.currentTimeMillis();
		String aliasName = "tmpCreateBucketAlias_" + timeStamp;
		String instName=null;
		BUCKET operation=BUCKET.CREATE;
		StorageServerDto stsDto = null;
		try {
			validateObjectPermission(RootNamespaces.ADD, cbDto, "createCloudBucket");
			// A second ADD access check on the same DTO, made through the helper directly after
			// validateObjectPermission has passed.
			StorageAccessControlHelper.checkStorageEntityAccess(accessControl,
					cbDto, authorizationSubjectManager, RootNamespaces.ADD);
			
			stsDto = storageServerDao.getStorageServer(cbDto.getStorageServerType(), cbDto.getStorageServerName());
			if (stsDto == null) {
				throw EntityNotFoundException.throwForIdNotExists(StorageServerDto.class,
						StorageIdHelper.createId(cbDto.getStorageServerType(), cbDto.getStorageServerName()),
						7437);
			}

			LocalizableMessageErrorMap mapErrors = new LocalizableMessageErrorMap();

			stsDto.setStorageApiVersion(cbDto.getCloudBucketApiVersion());
			stsDto.setCloudAttributes(cbDto.getCloudAttributes());
			stsDto.getCloudAttributes().setIsCloudLsu(true);
			String cloudStoreVersion = cloudStorageServerDao.getCloudStoreVersionForCyviRa(stsDto, mapErrors);
			cbDto.getCloudAttributes().setCloudStoreVersion(cloudStoreVersion);
			stsDto.getCloudAttributes().setCloudStoreVersion(cloudStoreVersion);
			CloudPlatformProviderDto platProv = cloudStorageServerDao.getCloudPlatformDtoByID(stsDto.getCloudAttributes());
			// As in listing, errors collected so far are thrown with the create code only when the
			// defaults helper returns true.
			if (cloudServiceHelper.setDefaultsFromCloudProvider(stsDto.getCloudAttributes(), platProv, stsDto.getStorageApiVersion(), mapErrors)) {
				checkErrorsAndThrowException(mapErrors,operation);
			}
			try {
				cloudStorageServerDao.assignDefaultInstance(stsDto.getCloudAttributes(), stsDto.getStorageApiVersion()); // assign default instance name, may also set the usePublicInstance flag
			} catch (URISyntaxException e1) {
				e1.printStackTrace();
			}
			if (!stsDto.getCloudAttributes().getUsePublicInstance()) {
				stsDto = checkPublicInstanceForServiceHostAndProviderId(stsDto,operation); //try to reuse an existing public instance; also sets the use public flag
			}
			if (!stsDto.getCloudAttributes().getUsePublicInstance()) { // flag may change after above call
				instName = getInstName(stsDto);
				cssi.createCloudInstance(stsDto);
				customInstanceExists = true;
			}
			String stsName = stsDto.getName(); //save
			cbDto.getCloudAttributes().setAliasName(aliasName);
			stsDto.setName(aliasName);
			cloudAliasCreation = CloudStorageServerServiceImpl.STATUS.eExecuted;
			cloudAliasCreation= cssi.createCloudAlias(stsDto);
			if (cloudAliasCreation == CloudStorageServerServiceImpl.STATUS.eSuccess) {
				//reset for expecting code
				stsDto.setName(stsName);
				stsDto.getCloudAttributes().setAliasName(aliasName);
			}
			// When the provider id contains "amazon" and the first S3 region has an empty region
			// id, the fixed region "us-east-1" is filled in before validation; a null region list
			// is left as it is.
			if((cbDto.getCloudAttributes().getProviderId().contains("amazon"))){
				if((cbDto.getCloudAttributes().getS3RegionDetails()!=null) && 
						(cbDto.getCloudAttributes().getS3RegionDetails().get(0).getRegionId().isEmpty())){
					cbDto.getCloudAttributes().getS3RegionDetails().get(0).setRegionId	("us-east-1");
				}

			}
			// Must come after alias creation, because create validation looks up the instance by
			// the alias name set above to choose the bucket name validator.
			validateCloudAttributes(cbDto,operation);
			stsDto.setStorageServerId(StorageIdHelper.createId(
					stsDto.getsType(), stsDto.getName()));

			StorageServer storageServer = cloudBucketCreateMapper
									.map(stsDto);
			DiskVolume cloudBucket = null;
			try {
				// NBSL failures are logged and rethrown, and the finally block still cleans up the
				// alias and instance.
				cloudBucket = cloudBucketDao.createCloudBucket(cbDto, storageServer);
			} catch (NBSLException e) {
				LOGGER.error("Failed to create cloud bucket with NBSL Exception "+e.getMessage(),e);
				throw e;
			}
			CloudBucketDto cloudBucketDto = new CloudBucketDto();
			if(null != cloudBucket) {
				DiskVolumeDto dvDto = cloudBucketListMapper.map(cloudBucket);
				cloudBucketDto.setCloudBucketName(dvDto.getDiskVolumeName());
				cloudBucketDto.setBucketId(dvDto.getDiskVolumeId());
			}
			// Reached only when the DAO call returned normally, so a failed create writes no
			// success audit record.
			audit.audit(1861, cbDto.getStorageServerName());
			return cloudBucketDto;
			} finally {
				if (stsDto != null) {
					cleanupAliasInstance(stsDto, aliasName,
							instName, customInstanceExists,
							cloudAliasCreation);
				}
			}
	}
	
	/*
	 * function to cleanup alias and instance created
	 */
	public void cleanupAliasInstance(StorageServerDto stsDto,
			String aliasName, String instanceName,
			boolean customInstanceExist,
			CloudStorageServerServiceImpl.STATUS cloudAliasCreation) {
		// Deletes the alias only when its creation reported eSuccess, and the instance only when a
		// custom one was created. Each delete catches and logs its own failure, so a failed alias
		// delete still lets the instance delete run. stsDto's name is overwritten, first with the
		// alias name and then with the instance name.
		if (cloudAliasCreation == CloudStorageServerServiceImpl.STATUS.eSuccess) {
			try {
				stsDto.setName(aliasName);
				//go directly to cloudDao for this.
				cloudDao.deleteCloudAlias(stsDto);
			} catch (Exception e) {
				LOGGER.error("Cloud alias " + aliasName
						+ " cleanup failed. " + e.getMessage());
			}
		}
		if (customInstanceExist) {
			try {
				stsDto.setName(instanceName);
				cloudStorageServerDao.deleteCloudInstance(stsDto);
			} catch (Exception e) {
				LOGGER.error("Cloud instance "
								+ instanceName
								+ " cleanup failed. "
								+ e.getMessage());
			}
		}
	}
	
	/**
	 * Check's whether any existing default/Public cloud instance can be
	 * reused for given service endpoint
	 * 
	 * @param stsDto
	 *            - storage server Dto
	 * @return StorageServerDto might contain usePublicInstance flag changed
	 *         and refer to appropriate instance
	 * @throws InvalidStorageParameterException 
	 */
	public StorageServerDto checkPublicInstanceForServiceHostAndProviderId(
			StorageServerDto stsDto, BUCKET operation) throws InvalidStorageParameterException {
		// The endpoint is considered missing only when both the service endpoint and the S3 region
		// list are null; for LIST and CREATE the thrown error code follows the operation.
		if ((stsDto.getCloudAttributes().getServiceEndpoint() == null)
				&& (stsDto.getCloudAttributes().getS3RegionDetails() == null)) {
			LOGGER.error("Service host is not provided");
			if(BUCKET.CREATE.equals(operation)||BUCKET.LIST.equals(operation)) {
				throwStorageParameterExceptionForCloudBucket(operation,"storage.error.storageserver.ServiceEndpointNotFound");
			} else {
				throw new InvalidStorageParameterException(
									7423,
									"storage.error.storageserver.ServiceEndpointNotFound");
			}
		} else {
			LOGGER.debug("Check instance with service endpoint and providerId");
			// May switch the DTO to a matching public instance, or explicitly clear the
			// public-instance flag.
			stsDto = checkAlreadyExistInstance(stsDto);
		}
		return stsDto;
	}
	
	private StorageServerDto checkAlreadyExistInstance(
			StorageServerDto stsDto)
			throws InvalidStorageParameterException {
		List<CloudInstance> publicInstances = cloudStDao
				.getPublicInstances(stsDto.getCloudAttributes());
		
		String alreadyExistsInstanceName = null;
		if (publicInstances != null) {
			for (CloudInstance publicInstance : publicInstances) {

				String instanceEndPoint = "https://"
						+ publicInstance.getServiceEndpoint()
								.getServiceHost();
				String usergivenProviderId = stsDto.getCloudAttributes().getProviderId();

				// set usePublicinstance flag and assign the existing
				// instance name
				if ((publicInstance.getServiceEndpoint()
						.getURLStyle() != null)
						&& ((instanceEndPoint
								.equals(stsDto.getCloudAttributes().getServiceEndpoint()))
								&& (publicInstance.getServiceEndpoint().getURLStyle()
								.equals(
										stsDto.getCloudAttributes().getUrlAccessStyle().ordinalToNumericString()))
								&& (publicInstance.getProviderIdentifier().equals(usergivenProviderId)))) {
					alreadyExistsInstanceName = publicInstance
							.getName();
					break;
				}
			}
			LOGGER.debug(
					"Cannot reuse any existing instance as the instance level "
							+ "service host and url style are not same as the provided input values");
		}
		// With a match, the existing instance's name is recorded and the public flag is set, so
		// the callers skip creating a custom instance; otherwise the flag is cleared and the
		// callers create one.
		if (null != alreadyExistsInstanceName) {
			LOGGER.debug(
					"Reuse public instance of provided service endpoint");
			stsDto.getCloudAttributes().setUsePublicInstance(true);
			stsDto.getCloudAttributes()
					.setCloudInstanceName(alreadyExistsInstanceName);
		} else {
			LOGGER.debug(
					"Create instance with provided service endpoint");
			stsDto.getCloudAttributes().setUsePublicInstance(false);
			stsDto.setCloudAttributes(stsDto.getCloudAttributes());
		}
		return stsDto;
	}
	
	private void validateCloudAttributes(CloudBucketDto cbDto, BUCKET operation)
			throws CloudManagementException, InvalidStorageParameterException {
		// Create checks the storage category and the bucket name; list checks only the category.
		// Both then validate the cloud attributes against the provider.
		if(BUCKET.CREATE.equals(operation)) {
			validateCreateCloudBucketStorageCategory(cbDto);
			// Reads instance details by alias name with the fixed API version "2.8.1"; the first
			// instance's API type chooses which name rules apply.
			CloudStoreDto cloudDto = cloudInstanceService
					.getCloudInstanceDetailsByAliasName(cbDto.getCloudAttributes().getAliasName(),
							"2.8.1");
			VolumeNameValidator nameValidator = VolumeNameValidator
					.getVolumeValidator(cloudDto.getCloudInstance().get(0).getApiType());
			if(false == nameValidator.isValid(cbDto.getCloudBucketName())) {
				LOGGER.error("Cloud bucket name is not valid");
				Map<String, LocalizableMessage> mapErrors = new HashMap <String, LocalizableMessage>();
				mapErrors.put("cloudBucketName", new LocalizableMessage("storage.error.cloudbuckets.InvalidName"));
				// The error map is keyed by "cloudBucketName" so the failure points at that
				// request field, and it carries the create code.
				throw new InvalidStorageParameterException(7437,mapErrors);
			}
		}else {
			validateListCloudBucketStorageCategory(cbDto);
		}
		// The server is reloaded and given the request's attributes, so validation works on a
		// separate server DTO that shares the same attributes values.
		StorageServerDto stsDto = storageServerDao.getStorageServer(cbDto.getStorageServerType(),
				cbDto.getStorageServerName());
		stsDto.setCloudAttributes(cbDto.getCloudAttributes());
		stsDto.setStorageApiVersion(cbDto.getCloudBucketApiVersion());
		LocalizableMessageErrorMap mapErrors = new LocalizableMessageErrorMap();
		CloudControllerValidator cloudControllerValidator = new CloudControllerValidator();
		cloudControllerValidator.validateCloudDto(stsDto, mapErrors);
		cloudServiceValidator.isCloudCredsGiven(stsDto.getCloudAttributes(), mapErrors);
		String cloudStoreVersion = cloudStorageServerDao.getCloudStoreVersionForCyviRa(stsDto, mapErrors);
		// Raises structural, credential and version errors before provider defaults are applied,
		// so defaults are never computed from invalid input.
		checkErrorsAndThrowException(mapErrors, operation);
		stsDto.getCloudAttributes().setCloudStoreVersion(cloudStoreVersion);
		CloudPlatformProviderDto platProv = cloudStorageServerDao.getCloudPlatformDtoByID(stsDto.getCloudAttributes());
		if (cloudServiceHelper.setDefaultsFromCloudProvider(stsDto.getCloudAttributes(), platProv, stsDto.getStorageApiVersion(), mapErrors)) {
			checkErrorsAndThrowException(mapErrors, operation);
		}
		// Provider-specific checks run last, after defaults are filled in, and any errors they add
		// are thrown with the operation's code.
		cloudServiceValidator.validateDtoWithProvider(stsDto, platProv, mapErrors);
		checkErrorsAndThrowException(mapErrors, operation);
	}

	private void validateListCloudBucketStorageCategory(CloudBucketDto cbDto)
			throws CloudManagementException, InvalidStorageParameterException {
		// Only the MSDP storage category supports listing; every other category, including one
		// that cannot be resolved, is rejected with the list code.
		StorageCategory category = StorageCategoryHelper.getStorageType(cbDto.getStorageServerType(), cloudProvider.getCloudProviderTypes());
		if(StorageCategory.MSDP != category) {
			LOGGER.error("Storage server does not support listing of cloud buckets");
			throw new InvalidStorageParameterException(
					7436,
					"storage.error.cloudbuckets.ListingUnsupported");
		}
	}

	private void validateCreateCloudBucketStorageCategory(CloudBucketDto cbDto)
			throws CloudManagementException, InvalidStorageParameterException {
		// Same category rule as listing, but rejected with the create code and the
		// create-unsupported message.
		StorageCategory category = StorageCategoryHelper.getStorageType(cbDto.getStorageServerType(), cloudProvider.getCloudProviderTypes());
		if(StorageCategory.MSDP != category) {
			LOGGER.error("Storage server does not support creation of cloud buckets");
			throw new InvalidStorageParameterException(
					7437,
					"storage.error.cloudbuckets.CreateUnsupported");
		}
	}
	
	/**
	 * Does nothing when mapErrors is empty; otherwise it throws with the code for the operation,
	 * passing all collected field errors.
	 */
	private void checkErrorsAndThrowException(Map<String, LocalizableMessage> mapErrors, BUCKET operation) throws InvalidStorageParameterException {
		if(BUCKET.CREATE.equals(operation) && false == mapErrors.isEmpty()) {
			throw new InvalidStorageParameterException(7437, mapErrors);
		}
		if(BUCKET.LIST.equals(operation) && false == mapErrors.isEmpty()) {
			throw new InvalidStorageParameterException(7436, mapErrors);
		}
	}
	
	/*
	 * Depending on the operation (LIST or CREATE) throw the InvalidStorageParameterException exception with corresponding error code
	 */
	public void throwStorageParameterExceptionForCloudBucket(BUCKET operation,	String msgKey) throws InvalidStorageParameterException {
		
		// BUCKET has only LIST and CREATE, so every call ends in an exception carrying that
		// operation's code.
		if(BUCKET.CREATE.equals(operation)) {
			throw new InvalidStorageParameterException(7437, msgKey);
		}
		if(BUCKET.LIST.equals(operation)) {
			throw new InvalidStorageParameterException(7436, msgKey);
		}
	}
	
	/**
	 * Throws UnauthorizedException when access to the given namespace is denied. For a
	 * CloudBucketDto it first writes audit record 1840 for VIEW or 1841 for ADD, keyed by storage
	 * server name; other objects or namespaces are not audited.
	 */
	private void validateObjectPermission(
			Namespace operationNamespace, Authorizable object, String functionName) {
		if(!StorageAccessControlHelper.checkStorageEntityAccess(accessControl,
				object, authorizationSubjectManager, operationNamespace)) {
			LOGGER.debug("Authoriztion failed for " + functionName);
			if(object instanceof CloudBucketDto) {
				if(operationNamespace == RootNamespaces.VIEW)
					audit.audit(1840,((CloudBucketDto)object).getStorageServerName());
				else if(operationNamespace == RootNamespaces.ADD)
					audit.audit(1841,((CloudBucketDto)object).getStorageServerName());
			}
			throw new UnauthorizedException("storage.error.AuthorizationFailed");
		}
	}
}
