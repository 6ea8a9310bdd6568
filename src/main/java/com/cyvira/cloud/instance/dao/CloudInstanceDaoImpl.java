/*
 * Serves cloud instances, their providers and their platforms from a CloudStoreManager, hiding any
 * entry that the version predicate rejects for the caller's version. Reads filter the instances
 * first, then trim each kept instance's region list with the same predicate, replacing the list on
 * the objects the store returned. Deletion first removes the credentials for each alias child of
 * the instance and then deletes the instance. Adding copies the parent provider's version onto the
 * new instance before the version check.
 */
package com.cyvira.cloud.instance.dao;

import com.cyvira.cloud.cred.mgmt.CredUpdateManager;
import com.cyvira.cloud.mgmt.CloudStoreManager;
import com.cyvira.cloud.mgmt.exception.CloudManagementException;
import com.cyvira.cloud.mgmt.utils.CloudSupportVersionPredicate;
import com.cyvira.cloud.mgmt.utils.ResourceType;
import com.cyvira.cloudstore.dto.Alias;
import com.cyvira.cloudstore.dto.CloudInstance;
import com.cyvira.cloudstore.dto.CloudPlatformProvider;
import com.cyvira.cloudstore.dto.Region;
import com.cyvira.cloudstore.dto.RegionList;
import com.cyvira.cloudstore.dto.ServiceProvider;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 
 * Implementation class for CloudInstance operations
 *
 */
@Component
public class CloudInstanceDaoImpl implements CloudInstanceDao  {
	
    /**
	 * CloudStoreManager
	 */
	@Autowired
	private CloudStoreManager cloudStoreManager;
  
	/**
	 * Used only by deleteInstanceByName to remove the credentials stored under each alias name.
	 */
	@Autowired
	private CredUpdateManager credUpdateManager;

	
	@Override
	public CloudInstance getCloudInstanceByName(String instanceName, String version) throws CloudManagementException {
		// The store returns a generic object, which is cast here; a missing instance, or one the
		// predicate rejects for the version, yields null.
		CloudInstance cloudInstance = (CloudInstance) cloudStoreManager.get(instanceName, ResourceType.CLOUD_INSTANCE);
		CloudInstance supportedCloudInstance = null;
		if (cloudInstance!= null && (CloudSupportVersionPredicate.isSupportedVersion(version).test(cloudInstance))) {
            RegionList regionList = cloudInstance.getRegionList();
            if (regionList != null) {
                List<Region> regions = regionList.getRegion();
                regions = filterRegionsByVersion(regions, version);
                // Replaces the instance's region list with the filtered one; an empty region list
                // becomes null, because filterRegionsByVersion returns null for empty input.
                cloudInstance.getRegionList().setRegion(regions);
            }
            supportedCloudInstance = cloudInstance;
        }

        return supportedCloudInstance;
	}


	@Override
	public List<CloudInstance> getAllCloudInstances(String version) throws CloudManagementException {
		// Loads every stored instance before filtering.
		final List<CloudInstance> instances = cloudStoreManager.getAll(ResourceType.CLOUD_INSTANCE);
		return filterInstancesByVersion(instances, version);
	}

	@Override
	public ServiceProvider getCloudProviderByInstanceName(String instanceName, String version) throws CloudManagementException {
		ServiceProvider supportedServiceProvider = null;
	    // The provider is the parent of the instance in the store; null is returned when the
	    // predicate rejects it.
	    ServiceProvider serviceProvider = (ServiceProvider) cloudStoreManager.getParent(instanceName, ResourceType.CLOUD_INSTANCE, ResourceType.CLOUD_PROVIDER);
        if (CloudSupportVersionPredicate.isSupportedVersion(version).test(serviceProvider)) {
            supportedServiceProvider = serviceProvider;
        }
		return supportedServiceProvider;
	}

	@Override
	public void updateInstanceByName(String instanceName, CloudInstance cloudInstance, String version) throws CloudManagementException {
			cloudStoreManager.update(ResourceType.CLOUD_INSTANCE, cloudInstance, instanceName);
	}

	@Override
	public void deleteInstanceByName(String instanceName, String version) throws CloudManagementException {

		// Credentials for each alias are deleted before the instance itself is; a null alias list
		// skips that step.
		final List<Alias> aliases = cloudStoreManager.getChildren(instanceName, ResourceType.CLOUD_INSTANCE,
				ResourceType.CLOUD_INSTANCE_ALIAS);
		final Optional<List<Alias>> instanceAliases = Optional.ofNullable(aliases);
		if (instanceAliases.isPresent())
			instanceAliases.get().forEach(alias -> credUpdateManager.deleteCreds(alias.getName()));

		cloudStoreManager.delete(ResourceType.CLOUD_INSTANCE, instanceName);
	}

	@Override
	public void addInstanceByProviderIdentifier(String providerIdentifier, CloudInstance cloudInstance, String version) throws CloudManagementException {
		if(cloudInstance != null) {
			ServiceProvider serviceProvider = (ServiceProvider) cloudStoreManager.get(providerIdentifier,
					ResourceType.CLOUD_PROVIDER);
			if(serviceProvider != null) {
				// The instance takes its parent provider's version before the version check; a
				// null instance or an unknown provider adds nothing.
				cloudInstance.setVersion(serviceProvider.getVersion());
				if (CloudSupportVersionPredicate.isSupportedVersion(version).test(cloudInstance)) {
					// The parent key is the provider identifier that was looked up above.
					cloudStoreManager.add(ResourceType.CLOUD_INSTANCE, cloudInstance, providerIdentifier,
							cloudInstance.getName());
				}
			}
		}
	}

	@Override
	public CloudPlatformProvider getCloudPlatformByInstanceName(String instanceName, String version) throws CloudManagementException {
		CloudPlatformProvider cloudPlatformProvider = null;
		CloudInstance cloudInstance = (CloudInstance) cloudStoreManager.get(instanceName, ResourceType.CLOUD_INSTANCE);
		// The platform is fetched only when the instance exists and passes the version check;
		// otherwise the result is null.
		if (cloudInstance!= null && (CloudSupportVersionPredicate.isSupportedVersion(version).test(cloudInstance))) {
			cloudPlatformProvider = (CloudPlatformProvider) cloudStoreManager.getParent(instanceName, ResourceType.CLOUD_INSTANCE, ResourceType.CLOUD_PLATFORM);
		}
		return cloudPlatformProvider;
	}

	/**
	 * Keeps only the regions the predicate accepts for the version; null or empty input gives
	 * null, not an empty list. For example, three regions with one of them rejected give a
	 * two-element list.
	 */
	private List<Region> filterRegionsByVersion(List<Region> regions, String version) {
		List<Region> filteredRegions = null;
		if (CollectionUtils.isNotEmpty(regions)) {
			filteredRegions = regions.stream()
					.filter(CloudSupportVersionPredicate.isSupportedVersion(version))
					.collect(Collectors.toList());
		}

		return filteredRegions;
	}



	@Override
	public List<CloudInstance> getCloudInstancesByProviderIdentifier(String providerIdentifier, String version) throws CloudManagementException {
		// Instances are the children of the provider in the store, and they are then filtered the
		// same way as in getAllCloudInstances.
		final List<CloudInstance> instances = cloudStoreManager.getChildren(providerIdentifier,
				ResourceType.CLOUD_PROVIDER, ResourceType.CLOUD_INSTANCE);
		return filterInstancesByVersion(instances, version);
	}

	/**
	 * Drops the instances the predicate rejects, then trims each kept instance's region list in
	 * place; a null input list gives null, while an empty one gives an empty list.
	 */
	private List<CloudInstance> filterInstancesByVersion(List<CloudInstance> cldInstances,String version) {
		List<CloudInstance> supportedInstances = null;
		if(cldInstances != null) {
			supportedInstances = cldInstances.stream()
					.filter(CloudSupportVersionPredicate.isSupportedVersion(version))
					.collect(Collectors.toList());

			for(CloudInstance instance :  supportedInstances) {
				if (instance.getRegionList() != null) {
					List<Region> regions = filterRegionsByVersion(instance.getRegionList().getRegion(), version);
					RegionList regionList = instance.getRegionList();
					regionList.setRegion(regions);
					instance.setRegionList(regionList);
				}

			}
		}
		return supportedInstances;
	}

}
