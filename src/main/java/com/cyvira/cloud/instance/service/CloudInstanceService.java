package com.cyvira.cloud.instance.service;

import com.cyvira.cloud.alias.dao.CloudAliasDao;
import com.cyvira.cloud.converter.Converter;
import com.cyvira.cloud.dto.CloudInstanceDto;
import com.cyvira.cloud.dto.CloudStoreDto;
import com.cyvira.cloud.exception.InvalidInputException;
import com.cyvira.cloud.exception.ServiceLayerException;
import com.cyvira.cloud.instance.dao.CloudInstanceDao;
import com.cyvira.cloud.instance.strategy.AddInstanceStrategy;
import com.cyvira.cloud.mgmt.exception.CloudManagementException;
import com.cyvira.cloud.request.validator.InstanceValidator;
import com.cyvira.cloud.request.validator.ValidationResult;
import com.cyvira.cloud.serviceprovider.dao.ServiceProviderDao;
import com.cyvira.cloud.utils.ApiType;
import com.cyvira.cloud.utils.CsscStatusCode;
import com.cyvira.cloudstore.dto.Alias;
import com.cyvira.cloudstore.dto.CloudInstance;
import com.cyvira.cloudstore.dto.CloudInstanceAliasList;
import com.cyvira.cloudstore.dto.CloudPlatformProvider;
import com.cyvira.cloudstore.dto.CloudStore;
import com.cyvira.cloudstore.dto.ServiceProvider;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Builds CloudStore responses from the DAOs and converts them to DTOs. It also validates and
 * applies instance add, update and delete requests.
 */
@Service
public class CloudInstanceService {

	private static final ILogger LOGGER = LoggerFactory.getLogger(CloudInstanceService.class);

	@Autowired
	private CloudInstanceDao cloudInstanceDao;

	@Autowired
	private ServiceProviderDao serviceProviderDao;

	@Autowired
	private CloudAliasDao cloudAliasDao;

	@Autowired
	private Converter converter;

	/**
	 * Method fetches the details of provided Cloud Instance Name i.e can be a
	 * Default Instance/Custom Instance
	 * 
	 * @param instanceName - Input Cloud Instance Name
	 * @param version      - HTTP Version
	 * @return Returns CloudStoreDto object
	 * 
	 * @throws CloudManagementException
	 */
	public CloudStoreDto getCloudInstanceOnly(String instanceName, String version) throws CloudManagementException {
		// Stays null when no instance has this name, so callers receive null, not an exception.
		CloudStoreDto cloudStoreDto = null;
		CloudInstance cloudInstance = cloudInstanceDao.getCloudInstanceByName(instanceName, version);
		ServiceProvider serviceProvider = null;
		CloudPlatformProvider cloudPlatformProvider = null;
		if (cloudInstance != null) {
			serviceProvider = serviceProviderDao.getProviderByIdentifier(cloudInstance.getProviderIdentifier(),
					version);
			cloudPlatformProvider = serviceProviderDao
					.getCloudPlatformByProviderIdentifier(cloudInstance.getProviderIdentifier());
			// The single provider is added to the platform's provider list so the response carries
			// both.
			cloudPlatformProvider.getServiceProvider().add(serviceProvider);
			try {
				CloudStore cloudStore = new CloudStore();
				cloudStore.setCloudInstance(Arrays.asList(cloudInstance));
				cloudStore.setCloudPlatformProvider(Arrays.asList(cloudPlatformProvider));
				cloudStoreDto = converter.convertClassType(cloudStore, CloudStoreDto.class);
			} catch (Exception ex) {
				// Only the message of the cause is logged. The caller receives a
				// ServiceLayerException with CS_E_FAIL.
				LOGGER.error(ex.getMessage());
				throw new ServiceLayerException(CsscStatusCode.CS_E_FAIL.getCode(),
						"Error creating CloudstoreDto object at service layer for getCloudInstanceOnly");
			}
		}

		return cloudStoreDto;

	}

	/**
	 * Method fetches the details of the Cloud Instance the provided alias belongs
	 * to, together with the alias itself
	 * 
	 * @param aliasName - Input Alias Name
	 * @param version   - HTTP Version
	 * @return Returns CloudStoreDto object
	 * @throws CloudManagementException
	 */
	public CloudStoreDto getCloudInstanceDetailsByAliasName(String aliasName, String version)
			throws CloudManagementException {

		// Null is returned when either the alias or its instance is not found.
		CloudStoreDto cloudStoreDto = null;

		// Get Alias Details from Alias Name
		Alias cloudAlias = cloudAliasDao.getCloudAliasByName(aliasName);
		if (cloudAlias != null) {
			CloudInstanceAliasList cloudInstanceAliasList = new CloudInstanceAliasList();
			cloudInstanceAliasList.getAlias().add(cloudAlias);

			// Get Instance Details from Alias Name
			CloudInstance cloudInstance = cloudAliasDao.getCloudInstanceByAliasName(aliasName);
			ServiceProvider serviceProvider = null;
			CloudPlatformProvider cloudPlatformProvider = null;
			if (cloudInstance != null) {
				// Get Provider Details from provider identifier
				serviceProvider = serviceProviderDao.getProviderByIdentifier(cloudInstance.getProviderIdentifier(),
						version);
				// Get Cloud Platform details from provider identifier
				cloudPlatformProvider = serviceProviderDao
						.getCloudPlatformByProviderIdentifier(cloudInstance.getProviderIdentifier());
				// Provider defaults are applied only when the provider lookup succeeds. Otherwise
				// the alias is returned with its stored values, and the platform gets no provider
				// entry.
				if (serviceProvider != null) {
					cloudPlatformProvider.getServiceProvider().add(serviceProvider);
					// Apply provider defaults to unset alias settings
					if ("0".equals(cloudAlias.getObjectSize())) {
						cloudAlias.setObjectSize(serviceProvider.getDefaultChunkSize());
					}
					// CRL is inherited only when the alias has no value and the provider has a
					// default. An explicit alias value always wins.
					if (cloudAlias.getUseCRL() == null && serviceProvider.getUseCRLDefault() != null) {
						cloudAlias.setUseCRL(serviceProvider.getUseCRLDefault());
					}

					// A missing LSU flag is reported as "false". Like the other defaults, this
					// happens only when a provider was found.
					if (cloudAlias.getIsLsu() == null) {
						cloudAlias.setIsLsu("false");
					}

					// SSL off ("0") forces CRL off. This runs after the provider CRL default is
					// applied, so a default of "1" is also cleared when SSL is "0". Moving it
					// above the default step would let that default switch CRL back on.
					if (cloudAlias.getUseSSL() != null && cloudAlias.getUseSSL().equals("0")
							&& cloudAlias.getUseCRL() != null && cloudAlias.getUseCRL().equals("1")) {
						cloudAlias.setUseCRL("0");
					}

				}
				// The alias list is tied to its instance by name in the response.
				cloudInstanceAliasList.setInstanceName(cloudInstance.getName());
				try {
					CloudStore cloudStore = new CloudStore();
					// Unlike getCloudInstanceOnly, this response carries the version and alias
					// list.
					cloudStore.setVersion(version);
					cloudStore.setCloudPlatformProvider(Arrays.asList(cloudPlatformProvider));
					cloudStore.setCloudInstance(Arrays.asList(cloudInstance));
					cloudStore.setCloudInstanceAliasList(Arrays.asList(cloudInstanceAliasList));

					cloudStoreDto = converter.convertClassType(cloudStore, CloudStoreDto.class);
				} catch (Exception ex) {
					LOGGER.error(ex.getMessage());
					throw new ServiceLayerException(CsscStatusCode.CS_E_FAIL.getCode(),
							"Error creating CloudstoreDto object at service layer for getCloudInstanceDetails");
				}
			}
		}
		return cloudStoreDto;
	}

	/**
	 * Method fetches Provider/Cloud Storage information supported by the CloudStore
	 * service.
	 * 
	 * @param version - HTTP Version
	 * @return Returns CloudStoreDto object
	 * @throws CloudManagementException
	 */
	public CloudStoreDto getCloudInstanceListDetails(String version) throws CloudManagementException {
		// Any failure in the DAO calls or the conversion surfaces as a ServiceLayerException with
		// CS_E_FAIL.
		CloudStoreDto cloudStoreDto = null;
		try {

			// Fetching Cloud Platform provider details from cloud store Db
			List<CloudPlatformProvider> platformProviders = serviceProviderDao.getAllCloudPlatforms();
			List<CloudPlatformProvider> supportedcloudPlatformProviderList = new ArrayList<CloudPlatformProvider>();
			for (CloudPlatformProvider iterPlatProvider : platformProviders) {

				// Fetching provider list configured in cloud store db corresponding to cloud
				// platform type - Cloud Provider, Cloud Storage
				List<ServiceProvider> serviceProvider = serviceProviderDao
						.getProvidersByApiType(iterPlatProvider.getApiType(), version);
				// Platforms with no providers for their API type are dropped from the response.
				if (!CollectionUtils.isEmpty(serviceProvider)) {
					iterPlatProvider.setServiceProvider(serviceProvider);
					supportedcloudPlatformProviderList.add(iterPlatProvider);
				}
			}
			// Fetching cloud instances from cloud store db corresponding to cloud platform
			// type - Cloud Provider, Cloud Storage
			List<CloudInstance> cloudInstances = cloudInstanceDao.getAllCloudInstances(version);

			ServiceProvider serviceProvider = null;
			CloudStore cloudStore = new CloudStore();
			List<CloudInstanceAliasList> cloudInstanceAliasList = new ArrayList<CloudInstanceAliasList>();
			// fetching all alias details corresponding to a Cloud instance - Cloud
			// Provider, Cloud Storage
			if (!CollectionUtils.isEmpty(cloudInstances)) {
				cloudStore.setCloudInstance(cloudInstances);
				for (CloudInstance cldInstance : cloudInstances) {
					List<Alias> aliasList = cloudAliasDao.getAliasListByInstanceName(cldInstance.getName());

					// Fetching cloud provider for getting its default details.
					serviceProvider = serviceProviderDao.getProviderByIdentifier(cldInstance.getProviderIdentifier(),
							version);

					// With no matching provider the aliases are kept but not defaulted.
					if (serviceProvider != null && aliasList != null) {
						for (Alias alias : aliasList) {
							// Same defaulting as for a single alias lookup, applied to every alias
							// of this instance. LSU is not defaulted here.
							if ("0".equals(alias.getObjectSize())) {
								alias.setObjectSize(serviceProvider.getDefaultChunkSize());
							}
							if (alias.getUseCRL() == null && serviceProvider.getUseCRLDefault() != null) {
								alias.setUseCRL(serviceProvider.getUseCRLDefault());
							}

							// Same rule as for a single alias: SSL "0" clears CRL "1". It must
							// stay after the CRL default step so an inherited "1" is also cleared.
							if (alias.getUseSSL() != null && alias.getUseSSL().equals("0") && alias.getUseCRL() != null
									&& alias.getUseCRL().equals("1")) {
								alias.setUseCRL("0");
							}

						}
					}
					// A null alias list leaves this instance out of the alias lists. An empty list
					// still produces an entry with no aliases.
					if (aliasList != null) {
						CloudInstanceAliasList cloudInstanceAlias = new CloudInstanceAliasList();
						cloudInstanceAlias.setInstanceName(cldInstance.getName());
						cloudInstanceAlias.setAlias(aliasList);
						cloudInstanceAliasList.add(cloudInstanceAlias);
					}
				}
			}
			cloudStore.setVersion(version);
			cloudStore.setCloudPlatformProvider(supportedcloudPlatformProviderList);
			// Set again unconditionally, so a null or empty instance list is passed through to the
			// converter as fetched.
			cloudStore.setCloudInstance(cloudInstances);
			cloudStore.setCloudInstanceAliasList(cloudInstanceAliasList);
			cloudStoreDto = converter.convertClassType(cloudStore, CloudStoreDto.class);
		} catch (Exception ex) {
			// Only the message of the cause is logged. The cause is not attached to the new
			// exception.
			LOGGER.error(ex.getMessage());
			throw new ServiceLayerException(CsscStatusCode.CS_E_FAIL.getCode(),
					"Error creating CloudstoreDto object at service layer for getCloudInstanceListDetails");
		}
		return cloudStoreDto;
	}

	/**
	 * Method add the details of provided Custom Cloud Instance to the Cloud Store
	 * 
	 * @param instanceName       - Input Cloud Instance Name
	 * @param addInstanceDetails - Input Cloud Instance details request object
	 * @param version            - HTTP Version.
	 * 
	 * @throws CloudManagementException
	 */
	public void addCloudInstance(String instanceName, CloudStoreDto addInstanceDetails, String version)
			throws CloudManagementException {
		CloudStore cloudStore = null;
		Optional<CloudInstanceAliasList> instancedefaultAliasList = null;
		
		try {
			cloudStore = converter.convertClassType(addInstanceDetails, CloudStore.class);
		} catch (Exception ex) {
			// Mapping failures are reported as CS_E_FAIL before any validation runs.
			throw new ServiceLayerException(CsscStatusCode.CS_E_FAIL.getCode(),
					"Error occurred while mapping addInstance Request to CloudInstanceDto");
		}
		// Only the first instance in the request is used. A null or empty instance list ends in
		// InvalidInputException.
		Optional<CloudInstance> cloudInstanceDetails = Optional.ofNullable(cloudStore.getCloudInstance())
				.flatMap(cloudInstances -> cloudInstances.stream().findFirst());

		CloudInstance instanceToAdd = cloudInstanceDetails
				.orElseThrow(() -> new InvalidInputException("Instance details not found in the request"));

		List<CloudInstanceAliasList> cloudInstanceAliasList = cloudStore.getCloudInstanceAliasList();
		if (cloudInstanceAliasList != null) {
			// Default aliases are matched on the instance name. If the request has no alias lists,
			// this stays null rather than an empty Optional.
			instancedefaultAliasList = cloudInstanceAliasList.stream()
					.filter(aliasList -> aliasList.getInstanceName()
					.equals(instanceToAdd.getName())).findFirst();
		}

		// Checks run against the first request instance. The URL name must equal the body name,
		// the instance must not exist yet, and its endpoint must not already be present for the
		// provider. The provider must be valid and must allow custom instances.
		ValidationResult validationResult = InstanceValidator.nameNotEmpty()
				.and(InstanceValidator.nameMatchesRequestUrl(instanceName))
				.and(InstanceValidator.isValidAPIType())
				.and(InstanceValidator.validateUrlStyle())
				.and(InstanceValidator.isRegionListUnique())
				.and(InstanceValidator.doesntAlreadyExists(cloudInstanceDao, version))
				.and(InstanceValidator.serviceEndpointNotPresent(cloudInstanceDao,
						instanceToAdd.getProviderIdentifier(), version))
				.and(InstanceValidator.hasValidProvider(serviceProviderDao, version))
				.and(InstanceValidator.providerSupportCustomInstance(serviceProviderDao, version))
				.apply(instanceToAdd);

		if (!validationResult.isValid()) {
			// A generic message is used when the validator supplies none.
			String eMsg = validationResult.getReason()
					.orElse("Error occurred while servicing add instance request.");
			LOGGER.error(eMsg);
			// Validation failures are raised as InvalidInputException, separate from CS_E_FAIL
			// mapping errors.
			throw new InvalidInputException(eMsg);
		}

		// The API type was checked by isValidAPIType above, so getEnum receives a valid type. The
		// strategy chosen for that type performs the inserts.
		AddInstanceStrategy.byApiType(ApiType.getEnum(instanceToAdd.getApiType())).add(instanceToAdd,
				instancedefaultAliasList, version, serviceProviderDao, cloudInstanceDao, cloudAliasDao);

	}

	/**
	 * Method update the details of provided Custom Cloud Instance in Cloud Store
	 * 
	 * @param instanceName     - Input Cloud Instance Name
	 * @param cloudInstanceDto - Updated Cloud Instance details
	 * @param version          - HTTP Version
	 * 
	 * @throws CloudManagementException
	 */

	public void updateCloudInstance(String instanceName, CloudInstanceDto cloudInstanceDto, String version)
			throws CloudManagementException {
		CloudInstance cloudInstance = null;
		try {
			// Conversion must come first because the validators and the update call work on the
			// converted instance, not on the DTO.
			cloudInstance = converter.convertClassType(cloudInstanceDto, CloudInstance.class);
		} catch (Exception ex) {
			throw new ServiceLayerException(CsscStatusCode.CS_E_FAIL.getCode(),
					"Error occurred while mapping updateInstance Request to CloudInstanceDto");
		}

		// Same checks as for add, except the instance must already exist and must not be a default
		// instance.
		ValidationResult validationResult = InstanceValidator.nameNotEmpty()
				.and(InstanceValidator.nameMatchesRequestUrl(instanceName))
				.and(InstanceValidator.isValidAPIType())
				.and(InstanceValidator.validateUrlStyle())
				.and(InstanceValidator.isRegionListUnique())
				.and(InstanceValidator.exists(cloudInstanceDto.getName(), cloudInstanceDao, version))
				.and(InstanceValidator.serviceEndpointNotPresent(cloudInstanceDao,
					    cloudInstance.getProviderIdentifier(), version)
					    .and(InstanceValidator.hasValidProvider(serviceProviderDao, version))
					    .and(InstanceValidator.isNotDefaultInstance(cloudInstanceDao, version)))
				.apply(cloudInstance);

		if (!validationResult.isValid()) {
			String eMsg = validationResult.getReason()
					.orElse("Error occurred while servicing update instance request.");
			LOGGER.error(eMsg);
			throw new InvalidInputException(eMsg);
		}

		// The row is addressed by the URL name. nameMatchesRequestUrl has tied it to the body
		// name.
		cloudInstanceDao.updateInstanceByName(instanceName, cloudInstance, version);

	}

	/**
	 * Method delete the details of provided Custom Cloud Instance from Cloud Store
	 * 
	 * @param cloudInstanceName - Input Cloud Instance Name
	 * @param version           - HTTP Version.
	 * 
	 * @throws CloudManagementException
	 */
	public void deleteCloudInstance(String cloudInstanceName, String version)
			throws CloudManagementException {

		// Fetched before validation so the existence and default-instance checks can use it. The
		// result is null when no instance has this name.
		CloudInstance cloudInstance = cloudInstanceDao.getCloudInstanceByName(cloudInstanceName, version);

		ValidationResult validationResult = InstanceValidator.exists(cloudInstanceName, cloudInstanceDao, version)
				.and(InstanceValidator.isNotDefaultInstance(cloudInstanceDao, version))
				.apply(cloudInstance);

		// A missing or default instance is rejected here before any delete.
		if (!validationResult.isValid()) {
			String eMsg = validationResult.getReason()
					.orElse("Error occurred while servicing delete instance request.");
			LOGGER.error(eMsg);
			throw new InvalidInputException(eMsg);

		}

		// Deletion uses the stored name of the fetched instance, not the raw request name.
		if (cloudInstance != null) {
			cloudInstanceDao.deleteInstanceByName(cloudInstance.getName(), version);
		}
	}

}
