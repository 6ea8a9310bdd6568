/*
 * Maps storage-server requests onto the cloud-store configuration, in both directions.
 * assignDefaultInstance decides, per API type, whether an existing provider instance can be
 * reused, and records the decision and instance name on the request's CloudAttributes.
 * createCloudInstance, when needed, also records the instance name there. createCloudAlias then
 * reads that state to build and store an alias. In the other direction, setCloudConfigProp and
 * setCloudCatalystProp rebuild a StorageServerDto from stored config items and from the alias and
 * instance found under the server's name. Every lookup is keyed by the cloud store version, so
 * that version must be set on the attributes before anything else runs.
 */
package com.cyvira.storage.storageserver.dao;

import Symantec.NetBackup.DL.DiskService.StorageServerConfigItem;

import com.cyvira.cloud.alias.dao.CloudAliasDao;
import com.cyvira.cloud.alias.exception.AliasValidationFailedException;
import com.cyvira.cloud.alias.service.CloudAliasService;
import com.cyvira.cloud.dto.AliasDto;
import com.cyvira.cloud.dto.AuthDetailDto;
import com.cyvira.cloud.dto.AuthDto;
import com.cyvira.cloud.dto.BrokerURLDto;
import com.cyvira.cloud.dto.CloudInstanceAliasListDto;
import com.cyvira.cloud.dto.CloudInstanceDto;
import com.cyvira.cloud.dto.CloudPlatformProviderDto;
import com.cyvira.cloud.dto.CloudStoreDto;
import com.cyvira.cloud.dto.HttpHeaderDto;
import com.cyvira.cloud.dto.HttpHeaderListDto;
import com.cyvira.cloud.dto.MethodDto;
import com.cyvira.cloud.dto.ProxyServerDto;
import com.cyvira.cloud.dto.RegionDto;
import com.cyvira.cloud.dto.ServiceEndpointDto;
import com.cyvira.cloud.dto.ServiceProviderDto;
import com.cyvira.cloud.dto.URLParamsDto;
import com.cyvira.cloud.dto.UrlParamDto;
import com.cyvira.cloud.exception.InvalidInputException;
import com.cyvira.cloud.exception.ServiceLayerException;
import com.cyvira.cloud.instance.dao.CloudInstanceDao;
import com.cyvira.cloud.instance.service.CloudInstanceService;
import com.cyvira.cloud.mgmt.exception.CloudManagementException;
import com.cyvira.cloud.serviceprovider.service.ServiceProviderService;
import com.cyvira.cloud.utils.ApiType;
import com.cyvira.cloudstore.dto.Alias;
import com.cyvira.cloudstore.dto.CloudInstance;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.DBRestoreNBSLFacade;
import com.cyvira.nbsl.HPQueryFacetNBSLFacade;
import com.cyvira.nbsl.NBSLUtil;
import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.storage.diskvolume.dto.DiskVolumeDto;
import com.cyvira.storage.exception.ConflictingResourceException;
import com.cyvira.storage.storageserver.dao.util.CloudStorageServerDaoHelper;
import com.cyvira.storage.storageserver.dto.AuthType;
import com.cyvira.storage.storageserver.dto.CloudAttributes;
import com.cyvira.storage.storageserver.dto.CloudCredentials;
import com.cyvira.storage.storageserver.dto.CredAuthType;
import com.cyvira.storage.storageserver.dto.CredentialBroker;
import com.cyvira.storage.storageserver.dto.ProxyCredentials;
import com.cyvira.storage.storageserver.dto.ProxyServerDetails;
import com.cyvira.storage.storageserver.dto.ProxyType;
import com.cyvira.storage.storageserver.dto.RegionDetails;
import com.cyvira.storage.storageserver.dto.SslDetails;
import com.cyvira.storage.storageserver.dto.StorageServerDto;
import com.cyvira.storage.storageserver.dto.UrlAccessStyle;
import com.cyvira.storage.storageserver.dto.UseSSLMode;
import com.cyvira.storage.storageserver.mapper.StsPropertiesToCCDtoMapper;
import com.cyvira.storage.storageserver.mapper.StsPropertiesToCloudDtoMapper;
import com.cyvira.storage.storageserver.service.CloudStorageServerServiceImpl;
import com.cyvira.storage.storageserver.util.CloudStoreVersionHelper;
import com.cyvira.storage.util.LocalizableMessageErrorMap;
import com.cyvira.storage.util.SharedUtils;
import com.cyvira.storageclient.exception.InvalidStorageParameterException;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring component whose only fields are injected collaborators, the logger and a constant. All
 * per-request state lives on the DTOs passed into each method, which most methods change in place.
 */
@Component
public class CloudStorageServerDaoImpl implements ICloudStorageServerDao {

	@Autowired
	private ServiceProviderService cloudServiceProviderService;

	/**
	 * Most matching rules (regions, Azure hosts, auth URL, custom-instance support, alias
	 * building) are delegated to this helper.
	 */
	@Autowired
	private CloudStorageServerDaoHelper daoHelper;

	/**
	 * The two DAOs are used here for lookups by name or provider and for deletes. Adds and updates
	 * go through cloudAliasService and cloudInstanceService instead.
	 */
	@Autowired
	private CloudInstanceDao cloudInstanceDao;

	@Autowired
	private CloudAliasDao cloudAliasDao;

	@Autowired
	private CloudAliasService cloudAliasService;

	@Autowired
	private CloudInstanceService cloudInstanceService;

	@Autowired
	private StsPropertiesToCCDtoMapper stsPropertiesToCCDtoMapper;

	@Autowired
	private StsPropertiesToCloudDtoMapper stsPropertiesToCloudDtoMapper;

	/**
	 * Supplies media server versions and the cloud store version for newer servers. It is also
	 * exposed through getNbslUtil.
	 */
	@Autowired
	private NBSLUtil nbslUtil;

	@Autowired
	private HPQueryFacetNBSLFacade hpQueryFacetNbslFacade;

	@Autowired
	private DBRestoreNBSLFacade dbRestoreNBSLFacade;

	private static final ILogger LOGGER = LoggerFactory.getLogger(CloudStorageServerDaoImpl.class);

	// Media servers greater than this version return the cloudstore version themselves
	public static final long LAST_CYVIRA_VERSION_TO_FETCH_CLOUD_STORE_VERSION_FROM_MAP = 900000;

	/**
	 * Returns true and stores the instance name only when an existing instance fits. On false it
	 * clears the reuse flag and leaves cloudInstanceName as it was.
	 */
	private boolean checkPublicInstanceForV3(CloudAttributes cloudAttributes) throws InvalidStorageParameterException {

		// The null check comes first because compareToIgnoreCase throws on a null argument. A
		// storage class equal to "GLACIER_VAULT" in any letter case takes the glacier lookup,
		// which matches by region only.
		if (cloudAttributes.getStorageClass() != null
				&& "GLACIER_VAULT".compareToIgnoreCase(cloudAttributes.getStorageClass()) == 0) {
			return setGlacierCloudInstance(cloudAttributes);
		}

		String publicInstanceName = getPublicInstanceForRegion(cloudAttributes);
		if (null != publicInstanceName) {
			LOGGER.debug("Reuse public instance of provider");
			cloudAttributes.setUsePublicInstance(true);
			cloudAttributes.setCloudInstanceName(publicInstanceName);
			return true;
		} else {
			LOGGER.debug("Create instance with provided region");
			cloudAttributes.setUsePublicInstance(false);
			return false;
		}
	}

	/**
	 * Chooses between the region lookup and the service-endpoint lookup. When neither regions
	 * (with an auth API version) nor an endpoint is given, it fails with code 7401 rather than
	 * returning false.
	 */
	private boolean checkPublicInstanceForV4(CloudAttributes cloudAttributes) throws InvalidStorageParameterException {

		// Need to check if s3 region details are provided or not
		// If these details and an auth api version are provided, the v3 lookup is used
		// If only service end point is provided then the service endpoint lookup is used
		if (null != cloudAttributes.getS3RegionDetails() && !cloudAttributes.getS3AuthApiVersion().isEmpty()) {
			return checkPublicInstanceForV3(cloudAttributes);
		}

		// Reached when region details are absent or the auth API version is empty; the endpoint
		// alone then decides reuse.
		if (null != cloudAttributes.getServiceEndpoint()) {
			LOGGER.debug("Create instance with provided service endpoint");
			String alreadyExistsInstanceName = getInstanceForServiceEndpoint(cloudAttributes);
			if (null != alreadyExistsInstanceName) {
				LOGGER.debug("Reuse public instance of provided service endpoint");
				cloudAttributes.setUsePublicInstance(true);
				cloudAttributes.setCloudInstanceName(alreadyExistsInstanceName);
				return true;
			} else {
				LOGGER.debug("Create instance with provided service endpoint");
				cloudAttributes.setUsePublicInstance(false);
				return false;
			}
		}

		// Neither usable regions nor an endpoint were supplied, so there is nothing to match an
		// instance against.
		LOGGER.error("Regions are not provided default instance should be used");
		throw new InvalidStorageParameterException(7401, "storage.error.storageserver.MissingRegionDetails");
	}

	/**
	 * Dispatches on the provider API type, compared ignoring case against the enum names. Every
	 * branch sets usePublicInstance, so the flag always reflects the returned value. For S3 the
	 * float version picks the rule set: 3.0 and below uses regions only, and anything above uses
	 * the V4 rules.
	 */
	@Override
	public boolean assignDefaultInstance(CloudAttributes cloudAttributes, float version)
			throws InvalidStorageParameterException, URISyntaxException {
		// Swift reuse depends only on whether the user's auth URL matches an existing instance.
		// The instance name is not set here; createCloudAlias resolves it later through
		// getSwiftInstanceForReuse.
		if (cloudAttributes.getProviderApiType().compareToIgnoreCase(ApiType.SWIFT.name()) == 0) {
			boolean usable = false;
			usable = isSwiftInstanceReusable(cloudAttributes);
			if (!usable) {
				cloudAttributes.setUsePublicInstance(false);
				return false;
			}
			cloudAttributes.setUsePublicInstance(true);
			return true;
		} else if (cloudAttributes.getProviderApiType().compareToIgnoreCase(ApiType.S3.name()) == 0) {
			/* check for S3 compatibility */

			if (Float.compare(version, Float.parseFloat("3.0")) <= 0) {
				// In this branch the version is at most 3.0, for example 2.5 or 3.0; 3.1 would go
				// to checkPublicInstanceForV4. Without region details there is no endpoint
				// fallback here, so the request is rejected.
				if (null == cloudAttributes.getS3RegionDetails()) {
					LOGGER.error("Regions are not provided default instance should be used");
					throw new InvalidStorageParameterException(7401, "storage.error.storageserver.MissingRegionDetails");
				}
				return checkPublicInstanceForV3(cloudAttributes);
			} else {
				return checkPublicInstanceForV4(cloudAttributes);
			}
		} else if (cloudAttributes.getProviderApiType().compareToIgnoreCase(ApiType.AZURE.name()) == 0) {
			// The name is written before the null check, so a failed match also overwrites any
			// earlier instance name with null.
			String publicInstanceName = getPublicInstanceForAzureEndpoint(cloudAttributes);
			cloudAttributes.setCloudInstanceName(publicInstanceName);
			if (publicInstanceName != null) {
				cloudAttributes.setUsePublicInstance(true);
				return true;
			} else {
				cloudAttributes.setUsePublicInstance(false);
				return false;
			}
		} else {
			// Any other API type never reuses an instance.
			cloudAttributes.setUsePublicInstance(false);
			return false;
		}
	}

	/**
	 * Returns the name of the first provider instance whose service hosts the helper accepts for
	 * the requested Azure settings, or null when none does.
	 */
	private String getPublicInstanceForAzureEndpoint(CloudAttributes cloudAttribute)
			throws InvalidStorageParameterException {
		List<CloudInstance> publicInstances = null;

		try {
			publicInstances = getPublicInstances(cloudAttribute);
		} catch (InvalidStorageParameterException e) {
			// The rethrown exception carries the same code and key that getPublicInstances already
			// uses.
			throw new InvalidStorageParameterException(7401, "storage.error.storageserver.CloudInstanceNotFound");
		}

		for (CloudInstance publicInstance : publicInstances) {
			if (daoHelper.areAzureServiceHostPresentInInstance(publicInstance, cloudAttribute))
				return publicInstance.getName();
		}
		return null;
	}

	private boolean isSwiftInstanceReusable(CloudAttributes cloudAttrib)
			throws InvalidStorageParameterException, URISyntaxException {
		boolean areAuthUrlIdentical = false;
		// A null list means the provider has no instances, which is treated as not reusable.
		List<CloudInstance> cloudInstances = getPublicInstances(cloudAttrib);

		if (cloudInstances == null) {
			LOGGER.info("Instances are not available for given provider.");
			return false;
		}

		URI urlProvidedByUser = new URI(daoHelper.getAuthUrl(cloudAttrib).getAuthenticationUrl());

		// iterating over all the instances
		// check if user provided Auth url matches with any of the Instance.
		for (CloudInstance cloudInstanceItr : cloudInstances) {
			URI urlInInstanceXml = new URI(cloudInstanceItr.getAuthUrl().getUrl());

			// checkAuthUrl
			if (urlInInstanceXml.getHost().compareTo(urlProvidedByUser.getHost()) == 0
					&& urlInInstanceXml.getPath().compareTo(urlProvidedByUser.getPath()) == 0) {
				areAuthUrlIdentical = true;
				break;
			}
		}

		return areAuthUrlIdentical;
	}

	/**
	 * The helper's custom-instance support check runs first, and any return value it has is
	 * ignored here. A Swift request builds its instance details through a separate helper method.
	 * The new instance is wrapped as a one-entry CloudStoreDto and added under its own name and
	 * the request's cloud store version.
	 */
	@Override
	public StorageServerDto createCloudInstance(StorageServerDto stsDto)
			throws InvalidStorageParameterException, CloudManagementException {
		daoHelper.doesProviderSupportCustomInstance(stsDto);

		CloudInstanceDto instance = null;

		if (stsDto.getCloudAttributes().getProviderApiType().compareToIgnoreCase(ApiType.SWIFT.name()) == 0) {
			instance = daoHelper.setSwiftCustomInstanceDetails(stsDto);
		} else {
			instance = daoHelper.setCustomInstanceDetails(stsDto);
		}

		try {
			CloudStoreDto cloudStoreDto = new CloudStoreDto();
			List<CloudInstanceDto> cloudstoreInstanceList = new ArrayList<>();
			cloudstoreInstanceList.add(instance);
			cloudStoreDto.setCloudInstance(cloudstoreInstanceList);
			cloudInstanceService.addCloudInstance(instance.getName(), cloudStoreDto,
					stsDto.getCloudAttributes().getCloudStoreVersion());
		} catch (CloudManagementException | InvalidInputException e) {
			LOGGER.error(e.getMessage());
			throw new InvalidStorageParameterException(7401,
					"storage.error.storageserver.FailedToAddCloudInstanceDetails");
		}

		// The name is recorded only after the add succeeds, so createCloudAlias's lookup by name
		// finds the new instance.
		stsDto.getCloudAttributes().setCloudInstanceName(instance.getName());
		return stsDto;
	}

	/**
	 * Requires assignDefaultInstance or createCloudInstance to have run first, since the instance
	 * is found through cloudInstanceName and the Swift path reads usePublicInstance. The method
	 * assembles one CloudStoreDto holding the alias, its instance and the provider, then hands it
	 * to addUpdateAliasByName to store.
	 */
	@Override
	public void createCloudAlias(StorageServerDto stsDto)
			throws InvalidStorageParameterException, CloudManagementException, URISyntaxException, ConflictingResourceException {
		Alias existingAlias=cloudAliasDao.getCloudAliasByName(stsDto.getName());
		// An alias already stored with isLsu "true" cannot be reused by a request that is not
		// itself an LSU; that case is rejected with 7401.
		if(null!=existingAlias ) {
			String isLsu=existingAlias.getIsLsu();
			if(null!=isLsu && isLsu.equals("true") && !stsDto.getCloudAttributes().getIsCloudLsu())
				throw new InvalidStorageParameterException(7401,
						"storage.error.storageserver.FailedToAddCloudInstanceDetails");
		}
		
		ServiceProviderDto cloudProviderDto = getProviderById(stsDto.getCloudAttributes());
		AliasDto cloudAliasDto = null;
		List<CloudInstanceDto> cloudInstanceDto;

		// stsName is captured before the lookup and written back after it, so the alias is stored
		// under the request's own name whatever happens in between.
		if (stsDto.getCloudAttributes().getProviderApiType().compareToIgnoreCase(ApiType.SWIFT.name()) == 0 && stsDto.getCloudAttributes().getUsePublicInstance()) {
				String stsName = stsDto.getName();
				// This may be null when no instance's auth URL matches, and that null is then the
				// name getInstanceByName looks up.
				String instanceNameToReuse = getSwiftInstanceForReuse(stsDto.getCloudAttributes());
				stsDto.getCloudAttributes().setCloudInstanceName(instanceNameToReuse);
				cloudInstanceDto = getInstanceByName(stsDto);
				stsDto.setName(stsName);
		} else {
			cloudInstanceDto = getInstanceByName(stsDto);
		}
		// The helper builds the alias from the request and the first service provider of the first
		// platform provider.
		cloudAliasDto = daoHelper.setAliasDetailsFromCloudProvider(stsDto, cloudProviderDto);
		CloudInstanceAliasListDto cloudInstanceAliasListDto = new CloudInstanceAliasListDto();
		// For an LSU the alias is flagged and, only if the encryption flag is non-null, the header
		// value is set: true gives "AES256" and false gives "NONE".
		if(stsDto.getCloudAttributes().getIsCloudLsu()) {
			cloudAliasDto.setIsLsu("true");
			if(null != stsDto.getCloudAttributes().getServerSideEncryptionEnabled()) {
				HttpHeaderListDto httpHeaderListDto = cloudAliasDto.getHttpHeaderList();
				List<HttpHeaderDto> httpHeaderList = httpHeaderListDto.getHttpHeaders();
				String serverSideEncryptionEnabled = null;
				if(stsDto.getCloudAttributes().getServerSideEncryptionEnabled())
				{
					serverSideEncryptionEnabled = "AES256";
				}
				else {
					serverSideEncryptionEnabled = "NONE";
				}
				// Only headers already present with this key, matched ignoring case, are changed.
				// The header is never added when the helper's list lacks it.
				for (HttpHeaderDto httpHeaderDto : httpHeaderList) {
					if ("x-amz-server-side-encryption".equalsIgnoreCase(httpHeaderDto.getKey())) {
						httpHeaderDto.setValue(serverSideEncryptionEnabled);
					}
				}
			}
		}
		List<AliasDto> cloudAliasDtoList = new ArrayList<>();
		cloudAliasDtoList.add(cloudAliasDto);
		cloudInstanceAliasListDto.setAlias(cloudAliasDtoList);
		// The instance name ties the alias entry to the instance placed in the same CloudStoreDto.
		cloudInstanceAliasListDto.setInstanceName(stsDto.getCloudAttributes().getCloudInstanceName());
		CloudStoreDto cloudStoreDto = new CloudStoreDto();
		List<CloudInstanceAliasListDto> cloudInstanceAliasListDtoList = new ArrayList<>();
		cloudInstanceAliasListDtoList.add(cloudInstanceAliasListDto);
		cloudStoreDto.setCloudInstanceAliasList(cloudInstanceAliasListDtoList);
		cloudStoreDto.setCloudInstance(cloudInstanceDto);
		// The full platform provider list is stored, not only the first entry that getProviderById
		// used. This call sits outside any try, so its CloudManagementException propagates
		// unwrapped.
		cloudStoreDto.setCloudPlatformProvider(cloudServiceProviderService
				.getProviderByIdentifier(stsDto.getCloudAttributes().getProviderId(),
						stsDto.getCloudAttributes().getCloudStoreVersion())
				.getCloudPlatformProvider());
		addUpdateAliasByName(stsDto, cloudStoreDto);
	}

	/**
	 * Applies the same host-and-path rule as isSwiftInstanceReusable but returns the matching
	 * instance name, or null when nothing matches or the provider has no instances.
	 */
	private String getSwiftInstanceForReuse(CloudAttributes cloudAttrib)
			throws InvalidStorageParameterException, URISyntaxException {
		List<CloudInstance> cloudInstances = getPublicInstances(cloudAttrib);

		if (cloudInstances == null) {
			LOGGER.info("Instances are not available for given provider.");
			return null;
		}

		String instanceName = null;
		URI urlProvidedByUser = new URI(daoHelper.getAuthUrl(cloudAttrib).getAuthenticationUrl());

		// iterating over all the instances
		// check if user provided Auth url matches with any of the Instance.
		for (CloudInstance cloudInstanceItr : cloudInstances) {
			// Every instance is checked with no early exit, so when several instances match the
			// last one wins. isSwiftInstanceReusable stops at the first match instead.
			URI urlInInstanceXml = new URI(cloudInstanceItr.getAuthUrl().getUrl());

			// checkAuthUrl
			if (urlInInstanceXml.getHost().compareTo(urlProvidedByUser.getHost()) == 0
					&& urlInInstanceXml.getPath().compareTo(urlProvidedByUser.getPath()) == 0) {
				instanceName = cloudInstanceItr.getName();
			}
		}

		return instanceName;
	}

	/**
	 * An LSU request always adds a new alias by name; any other request updates the existing alias
	 * of that name. Service failures become 7401 with the original localized message as the
	 * argument, while ConflictingResourceException passes through.
	 */
	private void addUpdateAlias(StorageServerDto stsDto, CloudStoreDto cloudStoreDto)
			throws InvalidStorageParameterException, ConflictingResourceException {
		try {
			if (stsDto.getCloudAttributes().getIsCloudLsu()) {
				cloudAliasService.addCloudAliasByName(stsDto.getName(), cloudStoreDto,
						stsDto.getCloudAttributes().getCloudStoreVersion());
			} else {
				cloudAliasService.updateCloudAliasByName(stsDto.getName(), cloudStoreDto);
			}
		} catch (CloudManagementException | AliasValidationFailedException e) {
			List<String> messageArgs = new ArrayList<>();
			messageArgs.add(e.getLocalizedMessage());
			throw new InvalidStorageParameterException(7401,
					"storage.error.storageserver.FailedToAddStorageServerDetails", messageArgs);
		}
	}

	/**
	 * The API type strings are compared against different enum names, so at most one branch runs.
	 * Any other API type stores nothing. Swift always adds a new alias after a conflict check,
	 * whereas S3 and Azure may update an existing one.
	 */
	private void addUpdateAliasByName(StorageServerDto stsDto, CloudStoreDto cloudStoreDto)
			throws InvalidStorageParameterException, ConflictingResourceException {

		try {

			if (stsDto.getCloudAttributes().getProviderApiType().compareToIgnoreCase(ApiType.SWIFT.name()) == 0) {

				checkAliasAlreadyExists(stsDto);
				cloudAliasService.addCloudAliasByName(stsDto.getName(), cloudStoreDto,
						stsDto.getCloudAttributes().getCloudStoreVersion());
			}
			if (stsDto.getCloudAttributes().getProviderApiType().compareToIgnoreCase(ApiType.S3.name()) == 0
					|| stsDto.getCloudAttributes().getProviderApiType().compareToIgnoreCase(ApiType.AZURE.name()) == 0) {
				// The reuse decision made earlier by assignDefaultInstance selects the path here.
				if (stsDto.getCloudAttributes().getUsePublicInstance()) {
					addUpdateAliasforPublicInstances(stsDto, cloudStoreDto);
				} else {
					addUpdateAlias(stsDto, cloudStoreDto);
				}
			}

		} catch (CloudManagementException | AliasValidationFailedException e) {
			List<String> messageArgs = new ArrayList<>();
			messageArgs.add(e.getLocalizedMessage());
			throw new InvalidStorageParameterException(7401,
					"storage.error.storageserver.FailedToAddStorageServerDetails", messageArgs);
		}
	}

	/**
	 * An existing alias may only be updated when it already belongs to the requested instance,
	 * compared ignoring case with the first instance returned for it. For example, alias "sts1" on
	 * instance "A" is updated for a request targeting "A", but a request for "B" raises conflict
	 * 7400.
	 */
	private void addUpdateAliasforPublicInstances(StorageServerDto stsDto, CloudStoreDto cloudStoreDto)
			throws CloudManagementException {
		/*
		 * It will check if any alias already exists for same name or not.
		 */
		if (doesAliasByNameExists(stsDto.getName())) {
			CloudStoreDto cloudInstance = getCloudInstanceDetailsByAliasName(stsDto.getName(),
					stsDto.getCloudAttributes().getCloudStoreVersion());
			if (!(stsDto.getCloudAttributes().getCloudInstanceName()
					.equalsIgnoreCase(cloudInstance.getCloudInstance().get(0).getName()))) {
				throw ConflictingResourceException.throwForExists(StorageServerDto.class, stsDto.getName(), 7400);
			}

			cloudAliasService.updateCloudAliasByName(stsDto.getName(), cloudStoreDto);

		} else {
			cloudAliasService.addCloudAliasByName(stsDto.getName(), cloudStoreDto,
					stsDto.getCloudAttributes().getCloudStoreVersion());

		}
	}

	/**
	 * Swift never overwrites an alias: any alias with the same name is a conflict with code 7400.
	 */
	private void checkAliasAlreadyExists(StorageServerDto stsDto)
			throws CloudManagementException, ConflictingResourceException {
		/*
		 * It will check if any alias already exists for same name or not.
		 */
		if (doesAliasByNameExists(stsDto.getName())) {
			throw ConflictingResourceException.throwForExists(StorageServerDto.class, stsDto.getName(), 7400);

		}

	}

	/**
	 * Existence is judged solely by whether the DAO's lookup by name returns non-null.
	 */
	@Override
	public boolean doesAliasByNameExists(String aliasName) throws CloudManagementException {
		if (null != cloudAliasDao.getCloudAliasByName(aliasName))
			return true;
		else
			return false;
	}

	/**
	 * Mirrors the region path but uses the glacier matcher. The instance name is set only on a
	 * match.
	 */
	private boolean setGlacierCloudInstance(CloudAttributes cloudAttributes) throws InvalidStorageParameterException {
		String instanceName = getGlacierPublicInstanceForRegion(cloudAttributes);
		if (instanceName != null) {
			LOGGER.info("Reuse public instance of provider");
			cloudAttributes.setUsePublicInstance(true);
			cloudAttributes.setCloudInstanceName(instanceName);
			return true;
		} else {
			LOGGER.info("Create instance with provided region");
			cloudAttributes.setUsePublicInstance(false);
			return false;
		}

	}

	/**
	 * Returns every instance stored for the provider id under the request's cloud store version,
	 * with no further filtering here. A null result is passed on as is, and callers differ in
	 * whether they check for it.
	 */
	public List<CloudInstance> getPublicInstances(CloudAttributes cloudAttrib)
			throws InvalidStorageParameterException {
		List<CloudInstance> publicInstances = null;
		try {

			publicInstances = cloudInstanceDao.getCloudInstancesByProviderIdentifier(cloudAttrib.getProviderId(),
					cloudAttrib.getCloudStoreVersion());

		} catch (CloudManagementException e) {
			throw new InvalidStorageParameterException(7401, "storage.error.storageserver.CloudInstanceNotFound");
		}
		return publicInstances;
	}

	/**
	 * Returns the first instance that passes three checks: its provider id matches exactly
	 * (case-sensitive), the helper finds the requested regions in it, and its URL style equals the
	 * numeric string of the requested access style. An instance that passes the first two checks
	 * but differs in style is only logged, and the search goes on. The method returns null when
	 * nothing matches.
	 */
	public String getPublicInstanceForRegion(CloudAttributes cloudAttributes) throws InvalidStorageParameterException {
		String instanceName = null;
		String instanceProvider = null;
		String usergivenProviderId = null;

		// Loop through instance list
		List<CloudInstance> publicInstances = getPublicInstances(cloudAttributes);
		if (publicInstances != null) {
			for (CloudInstance publicInstance : publicInstances) {
				instanceProvider = publicInstance.getProviderIdentifier();
				usergivenProviderId = cloudAttributes.getProviderId();
				if (instanceProvider.compareTo(usergivenProviderId) == 0
						// Check if any of regions of a instance match with user input regions
						&& daoHelper.areRegionsPresentInInstance(publicInstance, cloudAttributes.getS3RegionDetails(),
								usergivenProviderId)) {
					// An instance without a URL style never matches, even if its regions do.
					if (publicInstance.getServiceEndpoint().getURLStyle() != null
							&& publicInstance.getServiceEndpoint().getURLStyle()
									.equals(cloudAttributes.getUrlAccessStyle().ordinalToNumericString())) {

						// Get Public instance with matching regions and cloud provider
						return publicInstance.getName();

					} else {
						LOGGER.error(
								"Cannot reuse any existing instance as the instance level service host and url style are not same as the provided input values");
					}
				}
			}
		}

		// Return instance name as null if there is no existing instance to use
		return instanceName;

	}

	/**
	 * Same three checks as getPublicInstanceForRegion, but no user regions are passed, so the
	 * helper's V4 check decides on the service endpoint instead.
	 */
	private String getInstanceForServiceEndpoint(CloudAttributes cloudAttributes)
			throws InvalidStorageParameterException {
		String instanceName = null;
		String instanceProvider = null;
		String usergivenProviderId = null;

		// Loop through instance list
		List<CloudInstance> publicInstances = getPublicInstances(cloudAttributes);
		if (publicInstances != null) {
			for (CloudInstance publicInstance : publicInstances) {
				instanceProvider = publicInstance.getProviderIdentifier();
				usergivenProviderId = cloudAttributes.getProviderId();
				List<RegionDetails> regionDetails = Collections.emptyList();

				if (instanceProvider.compareTo(usergivenProviderId) == 0
						// Check if the instance matches the user input service endpoint
						&& daoHelper.areRegionsPresentInInstanceV4(publicInstance, regionDetails,
								cloudAttributes.getServiceEndpoint(), usergivenProviderId)) {

					if (publicInstance.getServiceEndpoint().getURLStyle() != null && publicInstance.getServiceEndpoint().getURLStyle()
							.equals(cloudAttributes.getUrlAccessStyle().ordinalToNumericString())) {
						// Get Public instance with matching service endpoint and cloud provider
						return publicInstance.getName();

					} else {
						LOGGER.error(
								"Cannot reuse any existing instance as the instance level service host and url style are not same as the provided input values, consider changing URL Style");
					}
				}
			}
		}

		// Return instance name as null if there is no existing instance to use
		return instanceName;
	}

	/**
	 * Unlike the region lookup, neither provider id nor URL style is compared; the first instance
	 * the glacier region check accepts wins.
	 */
	private String getGlacierPublicInstanceForRegion(CloudAttributes cloudAttributes)
			throws InvalidStorageParameterException {
		String instanceName = null;

		// Loop through instance list
		List<CloudInstance> publicInstances = getPublicInstances(cloudAttributes);
		for (CloudInstance publicInstance : publicInstances) {
			// Check if any of regions of a instance match with user input regions
			if (daoHelper.areGlacierRegionsPresentInInstance(publicInstance, cloudAttributes.getS3RegionDetails())) {
				// Get Public instance with matching regions and cloud provider
				return publicInstance.getName();
			}
		}

		// Return instance name as null if there is no existing instance to use
		return instanceName;
	}

	/**
	 * A missing instance and a service failure both surface as the same 7401
	 * "CloudInstanceNotFound" error, so callers cannot tell them apart.
	 */
	private List<CloudInstanceDto> getInstanceByName(StorageServerDto stsDto)
			throws InvalidStorageParameterException {
		List<CloudInstanceDto> cloudInstanceDto = null;
		try {
			CloudStoreDto cloudStoreDto = cloudInstanceService
					.getCloudInstanceOnly(stsDto.getCloudAttributes().getCloudInstanceName(),
							stsDto.getCloudAttributes().getCloudStoreVersion());
			if (cloudStoreDto == null)
				throw new InvalidStorageParameterException(7401, "storage.error.storageserver.CloudInstanceNotFound");
			cloudInstanceDto = cloudStoreDto.getCloudInstance();
		} catch (CloudManagementException e) {
			throw new InvalidStorageParameterException(7401, "storage.error.storageserver.CloudInstanceNotFound");
		}

		return cloudInstanceDto;
	}

	/**
	 * Uses only the first service provider of the first platform provider. An empty list would
	 * fail with an index exception rather than a 7401 error.
	 */
	private ServiceProviderDto getProviderById(CloudAttributes cloudAttributes)
			throws InvalidStorageParameterException {
		CloudStoreDto cloudDto = null;

		try {
			cloudDto = cloudServiceProviderService.getProviderByIdentifier(cloudAttributes.getProviderId(),
					cloudAttributes.getCloudStoreVersion());
		} catch (CloudManagementException | ServiceLayerException e) {
			throw new InvalidStorageParameterException(7401, "storage.error.storageserver.CloudProviderNotFound");
		}

		CloudPlatformProviderDto platformProvider = cloudDto.getCloudPlatformProvider().get(0);
		return platformProvider.getServiceProvider().get(0);
	}

	/**
	 * Built only from the provider id, with fixed parts around it: provider "p1" gives
	 * "PureDisk_p1_rawd".
	 */
	@Override
	public String getCloudCatalystStype(StorageServerDto stsDto) {

		String providerId = stsDto.getCloudAttributes().getProviderId();
		StringBuilder clouldStype = new StringBuilder();
		clouldStype.append("PureDisk");
		clouldStype.append("_");
		clouldStype.append(providerId);
		clouldStype.append("_");
		clouldStype.append("raw");
		clouldStype.append("d");

		return clouldStype.toString();
	}

	/**
	 * The suffix depends on the encryption and compression flags. For provider "p1", encryption
	 * plus compression gives "p1_cryptc", while neither gives "p1_raw".
	 */
	@Override
	public String getCloudStype(StorageServerDto stsDto) {

		String providerId = stsDto.getCloudAttributes().getProviderId();
		StringBuilder clouldStype = new StringBuilder();
		clouldStype.append(providerId);
		clouldStype.append("_");

		if (stsDto.isEncryptionEnabled()) {
			clouldStype.append("crypt");
		} else {
			clouldStype.append("raw");
		}

		if (stsDto.getCloudAttributes().getCompressionEnabled()) {
			clouldStype.append("c");
		}

		return clouldStype.toString();
	}

	/**
	 * The generic catch also covers a null result or an empty provider list. Every failure is
	 * reported as the same 7401 "CloudProviderNotFound" error.
	 */
	@Override
	public CloudPlatformProviderDto getCloudPlatformDtoByID(CloudAttributes cloudAttributes)
			throws InvalidStorageParameterException {
		CloudStoreDto cloudDto = null;
		CloudPlatformProviderDto platformProvider =null;

		try {
			cloudDto = cloudServiceProviderService.getProviderByIdentifier(cloudAttributes.getProviderId(),
					cloudAttributes.getCloudStoreVersion());
			platformProvider = cloudDto.getCloudPlatformProvider().get(0);
			return platformProvider;

		} catch (CloudManagementException e) {
			LOGGER.error(e.getMessage());
			throw new InvalidStorageParameterException(7401, "storage.error.storageserver.CloudProviderNotFound");

		} catch (Exception e) {
			LOGGER.error(e.getMessage());
			LOGGER.error("Generic exception occured. Failed to read fetched cloud provider data");
			throw new InvalidStorageParameterException(7401, "storage.error.storageserver.CloudProviderNotFound");
		}

	}

	/**
	 * The instance is addressed by the storage server's own name, not by cloudInstanceName.
	 */
	@Override
	public void deleteCloudInstance(StorageServerDto stsDto) throws InvalidStorageParameterException {

		try {
			cloudInstanceDao.deleteInstanceByName(stsDto.getName(), stsDto.getCloudAttributes().getCloudStoreVersion());
		} catch (CloudManagementException e) {
			LOGGER.error(e.getMessage());
			List<String> messageArgs = new ArrayList<>();
			messageArgs.add(e.getLocalizedMessage());
			throw new InvalidStorageParameterException(7401, "storage.error.storageserver.FailedToDeleteCloudConfig",
					messageArgs);
		}

	}

	/**
	 * Alias delete failures use code 7405, while instance delete failures use 7401; both carry the
	 * localized cause as an argument.
	 */
	@Override
	public void deleteCloudAlias(StorageServerDto stsDto) throws InvalidStorageParameterException {

		try {
			cloudAliasDao.deleteCloudAliasByName(stsDto.getName());
		} catch (CloudManagementException e) {
			LOGGER.error(e.getMessage());
			List<String> messageArgs = new ArrayList<>();
			messageArgs.add(e.getLocalizedMessage());
			throw new InvalidStorageParameterException(7405, "storage.error.storageserver.FailedToDeleteCloudConfig",
					messageArgs);
		}

	}

	/**
	 * Counts the aliases of the instance whose name equals the storage server name, ignoring case.
	 * For example, instance "sts1" with two aliases gives 2. The result is -1 when no such
	 * instance appears, which callers can tell apart from an instance with zero aliases.
	 */
	@Override
	public int getNoOfAliasForInstance(StorageServerDto stsDto) throws CloudManagementException {
		CloudStoreDto cloudStore;
		try {
			cloudStore = cloudInstanceService.getCloudInstanceListDetails(
					stsDto.getCloudAttributes().getCloudStoreVersion());
		} catch (CloudManagementException e) {
			LOGGER.error("Failed to get cloud instance list");
			throw e;
		}

		for (CloudInstanceAliasListDto dto : cloudStore.getCloudInstanceAliasList()) {
			if (dto.getInstanceName().equalsIgnoreCase(stsDto.getName())) {
				return dto.getAlias().size();
			}
		}

		return -1;
	}

	/**
	 * An instance exists when the service returns any non-null result for the server name. Service
	 * failures are logged and rethrown unchanged.
	 */
	@Override
	public boolean doesInstanceExistsByName(StorageServerDto stsDto) throws CloudManagementException {
		CloudStoreDto cloudStoreDto;
		try {
			cloudStoreDto = cloudInstanceService.getCloudInstanceOnly(stsDto.getName(),
					stsDto.getCloudAttributes().getCloudStoreVersion());
			if (cloudStoreDto == null) {
				return false;
			}
		} catch (CloudManagementException e) {
			LOGGER.error("Failed to fetch Instance by name");
			throw e;
		}

		return true;
	}

	/**
	 * True only for the string "true" in any letter case; any other value counts as false.
	 */
	private boolean isDefaultInstance(CloudInstanceDto dto) {

		if (dto.getDefaultinstance().equalsIgnoreCase(Boolean.TRUE.toString())) {
			return true;
		}

		return false;
	}

	private boolean isCustomizable(CloudInstanceDto dto) {

		if (dto.getCustomizable().equalsIgnoreCase(Boolean.TRUE.toString())) {
			return true;
		}

		return false;
	}

	/**
	 * The decision rests on the first returned instance. If its default flag is true, the instance
	 * is public. If it is not the default but is not customizable, it is still public. Only a
	 * customizable non-default instance, or a missing or differently named one, is not public.
	 */
	@Override
	public boolean isInstancePublic(StorageServerDto stsDto) throws CloudManagementException {

		try {
			CloudStoreDto dto = cloudInstanceService.getCloudInstanceOnly(stsDto.getName(),
					stsDto.getCloudAttributes().getCloudStoreVersion());
			/*
			 * An instance is public only if it exists under the requested name
			 */
			if (dto == null || dto.getCloudInstance() == null || dto.getCloudInstance().isEmpty()
					|| !dto.getCloudInstance().get(0).getName().equalsIgnoreCase(stsDto.getName())) {
				return false;
			}

			/* Customizable instances that are not default instances are not public */
			if (!isDefaultInstance(dto.getCloudInstance().get(0))
					&& isCustomizable(dto.getCloudInstance().get(0))) {
				return false;
			}
		} catch (CloudManagementException e) {
			LOGGER.error("Failed to fetch Instance by name");
			throw e;
		}
		/* Default instances and non customizable provider instances are public */
		return true;
	}

	/**
	 * Loads the alias stored under the server name and lets the helper merge the request into its
	 * first alias. The alias list and the instance-alias list are then cut down to that single
	 * entry. The update call runs even when nothing was found, passing on cloudStoreDto as it
	 * stands, including null.
	 */
	@Override
	public CloudStorageServerServiceImpl.STATUS updateStorageServer(StorageServerDto stsDto) throws CloudManagementException, InvalidStorageParameterException {
		LOGGER.debug("calling updateStorageServer from CloudStorageServerDao");
		try {
			List<CloudInstanceAliasListDto> cloudInstanceAliasDtoList = null;
			CloudInstanceAliasListDto cloudInstanceAliasDto = null;
			AliasDto cloudAliasDto = null;
			CloudStoreDto cloudStoreDto = cloudInstanceService.getCloudInstanceDetailsByAliasName(
					stsDto.getName(),
					stsDto.getCloudAttributes().getCloudStoreVersion());

			if (cloudStoreDto != null) {
				cloudInstanceAliasDtoList = cloudStoreDto.getCloudInstanceAliasList();
			}

			// Only the first instance-alias entry and its first alias are used; any others are
			// dropped by the replacement lists below.
			if (cloudInstanceAliasDtoList != null) {
				cloudInstanceAliasDto = cloudInstanceAliasDtoList.get(0);
				cloudAliasDto = cloudInstanceAliasDto.getAlias().get(0);
			}

			if (cloudAliasDto != null) {
				CloudPlatformProviderDto cloudPlatform = getCloudPlatformDtoByID(stsDto.getCloudAttributes());

				ServiceProviderDto cloudProviderDto = cloudPlatform
						.getServiceProvider().get(0);

				daoHelper.setAliasForUpdate(stsDto, cloudAliasDto,cloudProviderDto);
				
				List<AliasDto> cloudAliasDtoListToUpdate = new ArrayList<AliasDto>();
				List<CloudInstanceAliasListDto> cloudInstanceAliasListDtoUpdate = new ArrayList<CloudInstanceAliasListDto>();
				cloudAliasDtoListToUpdate.add(cloudAliasDto);
				cloudInstanceAliasDto.setAlias(cloudAliasDtoListToUpdate);
				cloudInstanceAliasListDtoUpdate.add(cloudInstanceAliasDto);
				cloudStoreDto.setCloudInstanceAliasList(cloudInstanceAliasListDtoUpdate);
			}

			cloudAliasService.updateCloudAliasByName(stsDto.getName(), cloudStoreDto);
		} 

		catch (NBSLException nbslExce) {
			// Only NBSL exceptions are logged here; they are rethrown unchanged, as are all other
			// exceptions.
			LOGGER.error("NBSL exception", nbslExce);
			throw nbslExce;
		}
		return CloudStorageServerServiceImpl.STATUS.eSuccess;
	}

	/**
	 * Returns the first alias of the first instance-alias entry, or null when there is no entry
	 * list. handleRollbackForCloudAlias accepts such a copy to write back.
	 */
	@Override
	public AliasDto getCloudAliasDtoByName(String name, String cloudStoreVersion) throws CloudManagementException {
		List<CloudInstanceAliasListDto> cloudInstanceAliasDtoList = null;
		CloudInstanceAliasListDto cloudInstanceAliasDto = null;
		AliasDto cloudAliasDto = null;
		CloudStoreDto cloudStoreDto = cloudInstanceService.getCloudInstanceDetailsByAliasName(name, cloudStoreVersion);

		if (cloudStoreDto != null) {
			cloudInstanceAliasDtoList = cloudStoreDto.getCloudInstanceAliasList();
		}

		if (cloudInstanceAliasDtoList != null) {
			cloudInstanceAliasDto = cloudInstanceAliasDtoList.get(0);
			cloudAliasDto = cloudInstanceAliasDto.getAlias().get(0);
		}

		return cloudAliasDto;
	}

	/**
	 * Restores a previously read alias: the first entry's alias list is replaced with just this
	 * alias, then written back by name. A null alias, or no stored entry list, does nothing.
	 */
	@Override
	public void handleRollbackForCloudAlias(AliasDto existingAliasDto, String cloudStoreVersion) throws CloudManagementException {

		if (existingAliasDto != null) {
			CloudStoreDto cloudStoreDto = cloudInstanceService
					.getCloudInstanceDetailsByAliasName(existingAliasDto.getName(), cloudStoreVersion);
			if (cloudStoreDto != null && cloudStoreDto.getCloudInstanceAliasList() != null) {
				List<AliasDto> aliasDtoList = new ArrayList<>();
				aliasDtoList.add(existingAliasDto);
				cloudStoreDto.getCloudInstanceAliasList().get(0).setAlias(aliasDtoList);
				cloudAliasService.updateCloudAliasByName(existingAliasDto.getName(), cloudStoreDto);
			}
		}
	}

	/**
	 * Logs and rethrows, so callers see the service's exception unchanged.
	 */
	public CloudStoreDto getCloudInstanceDetailsByAliasName(String name, String cloudStoreVersion)
			throws CloudManagementException {
		try {
			return cloudInstanceService.getCloudInstanceDetailsByAliasName(name, cloudStoreVersion);
		} catch (CloudManagementException e) {
			LOGGER.error("Failed to fetch Instance by alias name");
			throw e;
		}

	}

	/**
	 * The order matters. setCloudConfigProp first sets encryption from the sType. The
	 * "MSDPCLD:encryption" config item, read last, then overrides that value when present.
	 */
	@Override
	public void setCloudCatalystProp(StorageServerConfigItem[] storageConfigItems, StorageServerDto stsDto)
			throws CloudManagementException, InvalidStorageParameterException {
		setCloudConfigProp(storageConfigItems, stsDto);
		stsDto.setCloudCatalystAttributes(stsPropertiesToCCDtoMapper.map(storageConfigItems));
		setStsEncryptionProperty(storageConfigItems, stsDto);
	}

	/**
	 * Replaces the whole CloudAttributes built from the config items. The cloud store version must
	 * be resolved before setPropertiesFromAlias, whose lookups are keyed on it.
	 */
	@Override
	public void setCloudConfigProp(StorageServerConfigItem[] storageConfigItems, StorageServerDto stsDto)
			throws CloudManagementException, InvalidStorageParameterException {
		LocalizableMessageErrorMap mapErrors = new LocalizableMessageErrorMap();
		stsDto.setCloudAttributes(stsPropertiesToCloudDtoMapper.map(storageConfigItems));
		// A non-null error map is passed, so a missing version is recorded rather than thrown, and
		// then raised as 7402 on the next line.
		stsDto.getCloudAttributes().setCloudStoreVersion(getCloudStoreVersionForCyviRa(stsDto, mapErrors));
		checkErrorsAndThrowExceptionForFetch(mapErrors);

		if (stsDto.getCloudAttributes().getKmsAttributes() != null) {
			stsDto.setKmsEnabled(true);
		}

		// Both flags are derived from the sType string alone, through a helper created just for
		// this call.
		stsDto.getCloudAttributes().setCompressionEnabled(isCloudStsCompressed(stsDto.getsType()));
		stsDto.setEncryptionEnabled(isCloudStsEncrypted(stsDto.getsType()));
		setPropertiesFromAlias(stsDto);

		// Must follow setPropertiesFromAlias, which may fill in the proxy details from the stored
		// alias.
		if (stsDto.getCloudAttributes().getProxyServerDetails() != null)
			stsDto.getCloudAttributes().setProxyServerEnabled(true);
		else
			stsDto.getCloudAttributes().setProxyServerEnabled(false);
	}

	private void checkErrorsAndThrowExceptionForFetch(LocalizableMessageErrorMap mapErrors)
			throws InvalidStorageParameterException {
		if (!mapErrors.isEmpty()) {
			LOGGER.debug("calling checkErrorsAndThrowExceptionForGet. Errors found");
			throw new InvalidStorageParameterException(7402, mapErrors);
		}
	}

	/**
	 * Returns null on failure only when mapErrors is non-null, after recording the error under
	 * "mediaServerDetails". With a null map it throws code 20 with the media server name instead.
	 */
	@Override
	public String getCloudStoreVersionForCyviRa(StorageServerDto stsDto, LocalizableMessageErrorMap mapErrors)
			throws InvalidStorageParameterException {
		LOGGER.debug("calling getCloudStoreVersionForCyviRa");
		String cloudStoreVersion = null;

		Long cyviraVersion = getMediaServerVersion(stsDto.getMediaServerDetails().getName());
		// Older media servers are looked up in the static version map
		if (cyviraVersion > LAST_CYVIRA_VERSION_TO_FETCH_CLOUD_STORE_VERSION_FROM_MAP) {
			cloudStoreVersion = nbslUtil.getCloudStoreVersion();
		} else {
			Map<Long, String> mapCyviRaCloudStore = CloudStoreVersionHelper.getCyviRaCloudStoreVersionMap();
			cloudStoreVersion = mapCyviRaCloudStore.get(cyviraVersion);
		}

		LOGGER.debug("getCloudStoreVersionForCyviRa: Media Server Version: " +
				cyviraVersion + "cloud Store: " + cloudStoreVersion);
		if (null == cloudStoreVersion) {
			if(null==mapErrors) {
				throw new InvalidStorageParameterException(20,
					"storage.error.storageserver.FailedToGetCloudStoreVersion",
					Arrays.asList(stsDto.getMediaServerDetails().getName()));
			}
			mapErrors.put("mediaServerDetails",
					new LocalizableMessage("storage.error.storageserver.FailedToGetCloudStoreVersion",
					new String[] { stsDto.getMediaServerDetails().getName() }));
		}

		return cloudStoreVersion;
	}

	public Long getMediaServerVersion(String mediaServerName) {
		return nbslUtil.getMediaServerVersion(mediaServerName);
	}

	/**
	 * Fills the attributes from the first alias and first instance stored under the server name,
	 * and does nothing when no alias entry is found. The call order matters here. SSL details are
	 * set before the service endpoint, whose scheme depends on them. The provider id is copied
	 * from the instance before the default-region step reads it.
	 */
	public void setPropertiesFromAlias(StorageServerDto stsDto) throws CloudManagementException {
		List<CloudInstanceAliasListDto> cloudInstanceAliasDtoList = null;
		CloudInstanceAliasListDto cloudInstanceAliasDto = null;
		List<CloudInstanceDto> cloudInstanceDtoList = null;
		AliasDto aliasDto = null;
		CloudStoreDto cloudStoreDto = getCloudInstanceDetailsByAliasName(stsDto.getName(),
				stsDto.getCloudAttributes().getCloudStoreVersion());

		if (cloudStoreDto != null) {
			cloudInstanceDtoList = cloudStoreDto.getCloudInstance();
			cloudInstanceAliasDtoList = cloudStoreDto.getCloudInstanceAliasList();
		}

		if (cloudInstanceAliasDtoList != null) {
			cloudInstanceAliasDto = cloudInstanceAliasDtoList.get(0);
			aliasDto = cloudInstanceAliasDto.getAlias().get(0);

			setProxyDetails(aliasDto, stsDto);

			// Region details are not touched when the sType equals "PureDisk", ignoring case.
			if (!stsDto.getsType().equalsIgnoreCase("PureDisk"))
				setRegionDetails(cloudInstanceDtoList.get(0), aliasDto, stsDto);

			setSslDetails(cloudInstanceDtoList.get(0), stsDto);

			setAuthDetails(aliasDto, stsDto, cloudInstanceDtoList);

			setUrlAccessStyle(cloudInstanceDtoList.get(0), stsDto);

			setServiceEndpoint(cloudInstanceDtoList.get(0), aliasDto, stsDto);

			stsDto.getCloudAttributes().setProviderId(cloudInstanceDtoList.get(0).getProviderIdentifier());

			showDefaultRegionForAmazon(stsDto);
		}

	}

	/**
	 * The disk-volume counterpart of setPropertiesFromAlias, but it copies only the credential
	 * settings from the first alias.
	 */
	@Override
	public void getCredAuthDetailsFromAlias(String aliasName, DiskVolumeDto dvDto) throws CloudManagementException {
		List<CloudInstanceAliasListDto> cloudInstanceAliasDtoList = null;
		CloudInstanceAliasListDto cloudInstanceAliasDto = null;
		AliasDto aliasDto = null;
		CloudStoreDto cloudStoreDto = getCloudInstanceDetailsByAliasName(aliasName,
				dvDto.getCloudAttributes().getCloudStoreVersion());

		if (cloudStoreDto != null) {
			cloudInstanceAliasDtoList = cloudStoreDto.getCloudInstanceAliasList();
		}

		if (cloudInstanceAliasDtoList != null) {
			cloudInstanceAliasDto = cloudInstanceAliasDtoList.get(0);
			aliasDto = cloudInstanceAliasDto.getAlias().get(0);

			getAuthDetailsFromAlias(aliasDto, dvDto);

		}

	}

	/**
	 * The first item named "MSDPCLD:encryption" (case-insensitive) decides, and the search stops
	 * there. When no such item exists, the earlier value is kept.
	 */
	private void setStsEncryptionProperty(StorageServerConfigItem[] stsConfigItem, StorageServerDto stsDto) {
		for (int index = 0; index < stsConfigItem.length; index++) {
			if (stsConfigItem[index].name.equalsIgnoreCase("MSDPCLD:encryption")) {
				stsDto.setEncryptionEnabled(SharedUtils.numericStringToBoolean(stsConfigItem[index].value));
				break;
			}
		}
	}

	/*
	 * If region id is not found in storage configuration property for Amazon,
	 * set the default region id
	 */
	private void showDefaultRegionForAmazon(StorageServerDto stsDto) {
		// Runs only for the single provider id checked here, compared ignoring case. Region ids
		// that are null, empty or whitespace become "us-east-1". The list is changed in place and
		// then set back on the attributes.
		if (stsDto.getCloudAttributes().getS3RegionDetails() != null
				&& stsDto.getCloudAttributes().getProviderId() != null
				&& stsDto.getCloudAttributes().getProviderId().equalsIgnoreCase("amazon")) {
			List<RegionDetails> regionList = stsDto.getCloudAttributes().getS3RegionDetails();
			for (RegionDetails region : regionList) {
				if (StringUtils.isBlank(region.getRegionId())) {
					region.setRegionId("us-east-1");
				}
			}

			stsDto.getCloudAttributes().setS3RegionDetails(regionList);

		}
	}

	/*
	 * Set url access style from the instance service endpoint
	 */
	private void setUrlAccessStyle(CloudInstanceDto cloudInstanceDto, StorageServerDto stsDto) {
		// Nothing changes when the instance has no service endpoint. Any URL style value other
		// than "2", null included, leaves VIRTUAL_STYLE.
		if (cloudInstanceDto.getServiceEndpoint() != null) {
			UrlAccessStyle urlAccessStyle = UrlAccessStyle.VIRTUAL_STYLE;
			/* If urlStyle is 2, set Url access style to PATH_STYLE */
			if ("2".equalsIgnoreCase(cloudInstanceDto.getServiceEndpoint().getUrlStyle())) {
				urlAccessStyle = UrlAccessStyle.PATH_STYLE;
			}
			stsDto.getCloudAttributes().setUrlAccessStyle(urlAccessStyle);

		}
	}

	/**
	 * An alias auth entry takes precedence over the instance's auth version. Alias types are
	 * compared case-sensitively, so an unrecognized type sets no auth type and skips the
	 * fallbacks. Otherwise the instance auth version is matched ignoring case, so "identity_v3"
	 * gives IDENTITY_V3. With neither source, the result is ACCESS_KEY.
	 */
	private void setAuthDetails(AliasDto aliasDto, StorageServerDto stsDto,
			List<CloudInstanceDto> cloudInstanceDtoList) {
		if (stsDto.getCloudAttributes() != null) {
			CloudCredentials cloudCreds = new CloudCredentials();

			if (aliasDto.getAuth() != null && !aliasDto.getAuth().isEmpty() && aliasDto.getAuth().get(0) != null) {
				if ((aliasDto.getAuth().get(0).getType().compareTo("CREDS_CAP") == 0)) {
					cloudCreds.setAuthType(CredAuthType.CREDENTIAL_BROKER);
				} else if ((aliasDto.getAuth().get(0).getType().compareTo("CREDS_ROLE") == 0)) {
					cloudCreds.setAuthType(CredAuthType.CREDENTIAL_ROLE);
				}
			} else if (cloudInstanceDtoList.get(0).getAuthUrl() != null
					&& (cloudInstanceDtoList.get(0).getAuthUrl().getAuthVersion()
							.compareToIgnoreCase("IDENTITY_NONE") == 0)) {
				cloudCreds.setAuthType(CredAuthType.IDENTITY_NONE);
			} else if (cloudInstanceDtoList.get(0).getAuthUrl() != null
					&& (cloudInstanceDtoList.get(0).getAuthUrl().getAuthVersion()
							.compareToIgnoreCase("IDENTITY_V2") == 0)) {
				cloudCreds.setAuthType(CredAuthType.IDENTITY_V2);
			} else if (cloudInstanceDtoList.get(0).getAuthUrl() != null
					&& (cloudInstanceDtoList.get(0).getAuthUrl().getAuthVersion()
							.compareToIgnoreCase("IDENTITY_V3") == 0)) {
				cloudCreds.setAuthType(CredAuthType.IDENTITY_V3);
			} else {
				// Default AuthType
				cloudCreds.setAuthType(CredAuthType.ACCESS_KEY);
			}

			stsDto.getCloudAttributes().setCloudCredentials(cloudCreds);
		}

	}

	/**
	 * Unlike setAuthDetails, broker details are also copied and there is no fallback to instance
	 * auth versions. An alias without auth yields credentials with no auth type set.
	 */
	private void getAuthDetailsFromAlias(AliasDto aliasDto, DiskVolumeDto dvDto) {
		if (dvDto.getCloudAttributes() != null) {
			CloudCredentials cloudCreds = new CloudCredentials();

			if (aliasDto.getAuth() != null && aliasDto.getAuth().get(0) != null) {
				if ((aliasDto.getAuth().get(0).getType().compareTo("CREDS_CAP") == 0)) {
					cloudCreds.setAuthType(CredAuthType.CREDENTIAL_BROKER);
					cloudCreds.setCredentialBroker(setCredBrokerDetails(aliasDto.getAuth()));
				} else if ((aliasDto.getAuth().get(0).getType().compareTo("CREDS_ROLE") == 0)) {
					cloudCreds.setAuthType(CredAuthType.CREDENTIAL_ROLE);
				}
			}
			dvDto.getCloudAttributes().setCloudCredentials(cloudCreds);
		}
	}

	/**
	 * Runs only when the alias has a non-blank proxy IP. The port must parse as an integer, and a
	 * non-blank type must match a ProxyType name exactly, otherwise the parse or valueOf call
	 * throws.
	 */
	private void setProxyDetails(AliasDto aliasDto, StorageServerDto stsDto) {
		ProxyServerDto aliasProxyServerDto = aliasDto.getProxyServer();

		if (aliasProxyServerDto != null && !StringUtils.isBlank(aliasProxyServerDto.getIp())) {
			ProxyServerDetails proxyServerDetails = new ProxyServerDetails();
			proxyServerDetails.setProxyHost(aliasProxyServerDto.getIp());
			proxyServerDetails.setProxyPort(Integer.parseInt(aliasProxyServerDto.getPort()));

			ProxyType proxyType = ProxyType.NONE;
			if (!aliasProxyServerDto.getType().trim().isEmpty()) {
				proxyType = ProxyType.valueOf(aliasProxyServerDto.getType());
			}
			proxyServerDetails.setProxyType(proxyType);

			// Only HTTP proxies carry credentials, taken from the first auth detail. The user name
			// is copied only when the auth type is not NONE.
			if (proxyServerDetails.getProxyType() == ProxyType.HTTP) {
				ProxyCredentials proxyCredentials = new ProxyCredentials();
				proxyCredentials
						.setUseProxyTunneling(SharedUtils.numericStringToBoolean(aliasProxyServerDto.getTunnel()));
				AuthDetailDto authDetailDto = aliasProxyServerDto.getAuthDetailList().get(0);
				AuthType authType = AuthType.NONE;
				if (!authDetailDto.getProxyAuthType().trim().isEmpty()) {
					authType = AuthType.valueOf(authDetailDto.getProxyAuthType());
				}
				proxyCredentials.setAuthType(authType);
				if (proxyCredentials.getAuthType() != AuthType.NONE) {
					proxyCredentials.setUserName(authDetailDto.getProxyUsername());
				}
				proxyServerDetails.setProxyCredentials(proxyCredentials);
			}
			stsDto.getCloudAttributes().setProxyServerDetails(proxyServerDetails);
		}
	}

	/**
	 * The first matching source wins. An alias region list keeps only the instance regions it
	 * names. Otherwise all instance regions are used. Otherwise, when the alias has a Swift
	 * region, only its name is set. A glacier storage class takes the glacier service host.
	 */
	private void setRegionDetails(CloudInstanceDto cloudInstanceDto, AliasDto aliasDto, StorageServerDto stsDto) {

		List<RegionDto> aliasRegionDtoList = null;
		List<RegionDto> instanceRegionDtoList = null;
		List<RegionDetails> regionDetailsList = new ArrayList<>();

		if (aliasDto.getRegionList() != null) {
			aliasRegionDtoList = aliasDto.getRegionList().getRegion();
			instanceRegionDtoList = cloudInstanceDto.getRegionList().getRegion();
			if (aliasRegionDtoList != null) {
				stsDto.getCloudAttributes().setS3RegionDetails(getMatchedRegionDetailList(aliasRegionDtoList,
						instanceRegionDtoList, stsDto));
			}
		} else if (cloudInstanceDto.getRegionList() != null) {
			instanceRegionDtoList = cloudInstanceDto.getRegionList().getRegion();
			for (int ind = 0; ind < instanceRegionDtoList.size(); ind++) {
				RegionDetails regionDetails = new RegionDetails();
				if ("GLACIER_VAULT".equalsIgnoreCase(stsDto.getCloudAttributes().getStorageClass())) {
					regionDetails.setServiceHost(instanceRegionDtoList.get(ind).getGlacierServiceHost());
				} else {
					regionDetails.setServiceHost(instanceRegionDtoList.get(ind).getServiceHost());
				}
				regionDetails.setRegionName(instanceRegionDtoList.get(ind).getName());
				regionDetails.setRegionId(instanceRegionDtoList.get(ind).getIdentifier());
				regionDetailsList.add(regionDetails);
			}

			// An empty instance region list leaves the region details that the mapper produced.
			if (!regionDetailsList.isEmpty()) {
				stsDto.getCloudAttributes().setS3RegionDetails(regionDetailsList);
			}
		} else if (aliasDto.getSwiftRegion() != null) {
			stsDto.getCloudAttributes().setSwiftStorageRegionName(aliasDto.getSwiftRegion().getName());
		}
	}

	/**
	 * With an alias region list, each instance region whose identifier equals the alias auth
	 * identifier builds an endpoint with no path, so the last match wins. Without one, the
	 * instance's own endpoint is used together with its path.
	 */
	private void setServiceEndpoint(CloudInstanceDto cloudInstanceDto, AliasDto aliasDto, StorageServerDto stsDto) {

		List<RegionDto> instanceRegionDtoList = null;

		if (aliasDto.getRegionList() != null) {
			String authIdentifier = aliasDto.getRegionList().getAuthIdentifier();
			instanceRegionDtoList = cloudInstanceDto.getRegionList().getRegion();
			for (int ind = 0; ind < instanceRegionDtoList.size(); ind++) {
				if (authIdentifier.equalsIgnoreCase(instanceRegionDtoList.get(ind).getIdentifier())) {
					if ("GLACIER_VAULT".equalsIgnoreCase(stsDto.getCloudAttributes().getStorageClass())) {
						makeServiceEndpoint(instanceRegionDtoList.get(ind).getGlacierServiceHost(), stsDto, null);
					} else {
						makeServiceEndpoint(instanceRegionDtoList.get(ind).getServiceHost(), stsDto, null);
					}
				}
			}
		} else if (cloudInstanceDto.getServiceEndpoint() != null) {
			ServiceEndpointDto serviceEndpointDto = cloudInstanceDto.getServiceEndpoint();
			if ("GLACIER_VAULT".equalsIgnoreCase(stsDto.getCloudAttributes().getStorageClass())) {
				makeServiceEndpoint(serviceEndpointDto.getGlacierserviceHost(), stsDto, serviceEndpointDto.getEndpoint());
			} else {
				makeServiceEndpoint(serviceEndpointDto.getServiceHost(), stsDto, serviceEndpointDto.getEndpoint());
			}
		}
	}

	private void makeServiceEndpoint(String serviceHost, StorageServerDto stsDto, String endpoint) {

		String serviceEndpoint;

		if (stsDto.getCloudAttributes().getSslDetails().getUseSSLMode() == UseSSLMode.NONE) {
			serviceEndpoint = "http";
		} else {
			serviceEndpoint = "https";
		}

		if (endpoint != null && !endpoint.isEmpty()) {
			serviceEndpoint = serviceEndpoint + "://" + serviceHost + "/" + endpoint;
		} else {
			serviceEndpoint = serviceEndpoint + "://" + serviceHost;
		}

		stsDto.getCloudAttributes().setServiceEndpoint(serviceEndpoint);

	}

	/**
	 * The result follows the alias list's order, with names and hosts taken from the instance. For
	 * example, alias regions [r1, r3] against instance regions [r1, r2, r3] give entries for r1
	 * then r3. An alias id that appears more than once in the instance list yields one entry per
	 * occurrence.
	 */
	private List<RegionDetails> getMatchedRegionDetailList(List<RegionDto> aliasRegionDtoList,
			List<RegionDto> instanceRegionDtoList, StorageServerDto stsDto) {
		List<RegionDetails> regionDetailsList = new ArrayList<>();

		for (int index = 0; index < aliasRegionDtoList.size(); index++) {
			for (int ind = 0; ind < instanceRegionDtoList.size(); ind++) {
				if (aliasRegionDtoList.get(index).getIdentifier()
						.equalsIgnoreCase(instanceRegionDtoList.get(ind).getIdentifier())) {
					RegionDetails regionDetails = new RegionDetails();
					if ("GLACIER_VAULT"
							.equalsIgnoreCase(stsDto.getCloudAttributes().getStorageClass())) {
						regionDetails.setServiceHost(instanceRegionDtoList.get(ind).getGlacierServiceHost());
					} else {
						regionDetails.setServiceHost(instanceRegionDtoList.get(ind).getServiceHost());
					}
					regionDetails.setRegionName(instanceRegionDtoList.get(ind).getName());
					regionDetails.setRegionId(instanceRegionDtoList.get(ind).getIdentifier());
					regionDetailsList.add(regionDetails);
				}
			}
		}
		return regionDetailsList;
	}

	/**
	 * Existing SslDetails are reused so their SSL mode survives; only the two ports are
	 * overwritten. Either port must parse as an integer, otherwise parseInt throws.
	 */
	private void setSslDetails(CloudInstanceDto cloudInstanceDto, StorageServerDto stsDto) {
		ServiceEndpointDto serviceEndpointDto = cloudInstanceDto.getServiceEndpoint();
		if (serviceEndpointDto != null) {
			SslDetails sslDetails;
			if (stsDto.getCloudAttributes().getSslDetails() == null) {
				sslDetails = new SslDetails();
			} else {
				sslDetails = stsDto.getCloudAttributes().getSslDetails();
			}
			sslDetails.setHttpPort(Integer.parseInt(serviceEndpointDto.getHttpPort()));
			sslDetails.setHttpsPort(Integer.parseInt(serviceEndpointDto.getHttpsPort()));
			stsDto.getCloudAttributes().setSslDetails(sslDetails);
		}
	}

	/**
	 * Walks every auth entry, so values from later entries overwrite earlier ones. Parameters are
	 * applied only from a broker URL, or from a method named exactly "x509".
	 */
	private CredentialBroker setCredBrokerDetails(List<AuthDto> authDto) {
		CredentialBroker credBroker = new CredentialBroker();
		for (int authList = 0; authList < authDto.size(); authList++) {
			AuthDto auth = authDto.get(authList);
			BrokerURLDto brokerDto = auth.getBrokerURL();
			if (brokerDto != null) {
				credBroker.setServiceUrl(brokerDto.getServiceEndpoint());
				List<URLParamsDto> urlParams = brokerDto.getURLParams();
				for (int urlParamInfo = 0; urlParamInfo < urlParams.size(); urlParamInfo++) {
					List<UrlParamDto> paramDto = urlParams.get(urlParamInfo).getUrlParam();
					setUrlParameterData(paramDto, credBroker);
				}

			}
			MethodDto methodValues = auth.getMethod();
			if (methodValues != null && methodValues.getName().compareTo("x509") == 0) {
				List<MethodDto.MethodParamDto> methodParamDto = methodValues.getMethodParams();
				methodParameterData(methodParamDto, credBroker);
			}
		}
		return credBroker;
	}

	/**
	 * Names are matched case-sensitively, and unknown names are ignored.
	 */
	private void setUrlParameterData(List<UrlParamDto> paramDto, CredentialBroker credBroker) {
		for (int param = 0; param < paramDto.size(); param++) {
			UrlParamDto urlParameter = paramDto.get(param);
			if (urlParameter.getName().compareTo("agency") == 0) {
				credBroker.setAgency(urlParameter.getValue());
			} else if (urlParameter.getName().compareTo("mission") == 0) {
				credBroker.setMissionName(urlParameter.getValue());
			} else if (urlParameter.getName().compareTo("role") == 0) {
				credBroker.setRole(urlParameter.getValue());
			}
		}
	}

	/**
	 * A null passphrase is skipped so it cannot clear a value set by an earlier auth entry.
	 */
	private void methodParameterData(List<MethodDto.MethodParamDto> methodParamDto, CredentialBroker credBroker) {
		for (int param = 0; param < methodParamDto.size(); param++) {
			MethodDto.MethodParamDto urlParameter = methodParamDto.get(param);
			if (urlParameter.getName().compareTo("CertFileName") == 0) {
				credBroker.setCertificateFileName(urlParameter.getValue());
			} else if (urlParameter.getName().compareTo("CertPrivateKey") == 0) {
				credBroker.setPrivateKeyFileName(urlParameter.getValue());
			} else if (urlParameter.getName().compareTo("Passphrase") == 0) {

				if (urlParameter.getValue() != null) {
					credBroker.setPrivateKeyPassPhrase(urlParameter.getValue());
				}
			}
		}
	}

	/**
	 * The answer depends only on the sType string passed in.
	 */
	private boolean isCloudStsCompressed(String sType) {
		CloudStorageServerDaoHelper cloudStorageServerDaoHelper = new CloudStorageServerDaoHelper();
		return cloudStorageServerDaoHelper.isCompressionSupported(sType);
	}

	private boolean isCloudStsEncrypted(String sType) {
		CloudStorageServerDaoHelper cloudStorageServerDaoHelper = new CloudStorageServerDaoHelper();
		return cloudStorageServerDaoHelper.isEncyptionSupported(sType);

	}

	/**
	 * Exposes the injected instance so callers share the same NBSL utility.
	 */
	@Override
	public NBSLUtil getNbslUtil() {
		return nbslUtil;
	}

	@Override
	public HPQueryFacetNBSLFacade getHpQueryFacetNbslFacade() {
		return hpQueryFacetNbslFacade;
	}

	@Override
	public DBRestoreNBSLFacade getDBRestoreNBSLFacade() {
		return dbRestoreNBSLFacade;
	}

	/**
	 * Delegates to nbslUtil and discards whatever the call returns.
	 */
	public void getHostSession() {
		nbslUtil.getHostSession();
	}

}
