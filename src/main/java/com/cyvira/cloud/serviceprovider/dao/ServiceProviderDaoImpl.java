/*
 * Reads cloud platforms and service providers from CloudStoreManager and trims each provider to a
 * version before returning it. A provider is kept only if the version predicate accepts it. Its
 * storage class list is then filtered, and validateIAMRole adjusts its auth types depending on
 * feature toggle 1 and on whether its identifier names a CloudConstants.PROVIDERS constant. All
 * trimming is done with setters on the objects obtained from the store manager; no copies are made
 * here. getProviderAuthUrls builds on getProviderByIdentifier, so it sees the same trimmed
 * provider.
 */
package com.cyvira.cloud.serviceprovider.dao;

import com.cyvira.cloud.mgmt.CloudStoreManager;
import com.cyvira.cloud.mgmt.exception.CloudManagementException;
import com.cyvira.cloud.mgmt.utils.CloudSupportVersionPredicate;
import com.cyvira.cloud.mgmt.utils.ResourceType;
import com.cyvira.cloud.utils.CloudConstants;
import com.cyvira.cloudstore.dto.AuthTypes;
import com.cyvira.cloudstore.dto.AuthUrls;
import com.cyvira.cloudstore.dto.CloudPlatformProvider;
import com.cyvira.cloudstore.dto.CloudSupportVersioning;
import com.cyvira.cloudstore.dto.Locations;
import com.cyvira.cloudstore.dto.Method;
import com.cyvira.cloudstore.dto.ServiceProvider;
import com.cyvira.cloudstore.dto.StorageClassInfo;
import com.cyvira.cloudstore.dto.StorageClassInfoList;
import com.cyvira.cloudstore.dto.Type;
import com.cyvira.cloudstore.dto.UrlParam;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ServiceProviderDaoImpl implements ServiceProviderDao {

    private static final ILogger LOGGER = LoggerFactory.getLogger(ServiceProviderDaoImpl.class);

    /**
     * Read with flag 1 in both validateIAMRoleFeatureToggle and validateIAMRole; the flag decides
     * which of the two auth-type trims runs.
     */
    @Autowired
    private FeatureToggle featureToggle;

    /**
     * Source of every platform and provider object; lookups go by identifier and ResourceType,
     * with platforms acting as parents of providers.
     */
    @Autowired
    private CloudStoreManager cloudStoreManager;

    /**
     * Keeps the storage classes accepted by isSupportedVersionFrom, a different predicate from the
     * isSupportedVersion used for providers and auth types. A null or empty input returns null
     * rather than an empty list, so callers then store null back on the provider.
     */
    private List<StorageClassInfo> filterStorageClasInfo(List<StorageClassInfo> storageClassInfo,
            String version) {
        List<StorageClassInfo> filteredList = null;
        if (!CollectionUtils.isEmpty(storageClassInfo)) {
            filteredList = storageClassInfo.stream().filter(CloudSupportVersionPredicate.isSupportedVersionFrom(version)).collect(Collectors.toList());
        }
        return filteredList;
    }

    /**
     * Returns null both when the store has no such provider and when the version predicate rejects
     * it, so callers cannot tell the two cases apart. On success, the provider's storage classes
     * and auth types are trimmed in place before it is returned.
     */
    @Override
    public ServiceProvider getProviderByIdentifier(String providerIdentifier, String version) throws CloudManagementException {
        LOGGER.debug("Getting the provider details for provider name: " + providerIdentifier);
        ServiceProvider supportedServiceProvider = null;
        ServiceProvider provider = (ServiceProvider) cloudStoreManager.get(providerIdentifier, ResourceType.CLOUD_PROVIDER);

        if (provider != null && CloudSupportVersionPredicate.isSupportedVersion(version).test(provider)) {
            StorageClassInfoList storageClassInfoList = provider.getStorageClassInfoList();
            if (storageClassInfoList != null) {
                List<StorageClassInfo> storageClassInfo = storageClassInfoList.getStorageClassInfo();
                storageClassInfo = filterStorageClasInfo(storageClassInfo, version);
                // Writes the filtered list back into the same holder object; the following setter
                // puts that same holder back on the provider.
                storageClassInfoList.setStorageClassInfo(storageClassInfo);
                provider.setStorageClassInfoList(storageClassInfoList);
            }
            // Runs only after the null and version checks, since it reads the provider's
            // identifier and auth types.
            validateIAMRole(provider, version);
            supportedServiceProvider = provider;
        }

        return supportedServiceProvider;
    }

    @Override
    public CloudPlatformProvider getCloudPlatformByProviderIdentifier(String providerIdentifier) throws CloudManagementException {
        return (CloudPlatformProvider) cloudStoreManager.getParent(providerIdentifier, ResourceType.CLOUD_PROVIDER, ResourceType.CLOUD_PLATFORM);
    }

    /**
     * Returns an empty list, never null, when the platform has no providers or none pass the
     * version check; null entries are skipped. Each kept provider gets the same storage-class and
     * auth-type trimming as in getProviderByIdentifier.
     */
    @Override
    public List<ServiceProvider> getProvidersByApiType(String apiType, String version) throws CloudManagementException {
        List<ServiceProvider> supportedServiceProvidersList = new ArrayList<ServiceProvider>();
        List<ServiceProvider> serviceProvidersList = cloudStoreManager.getChildren(apiType, ResourceType.CLOUD_PLATFORM, ResourceType.CLOUD_PROVIDER);

        if (!CollectionUtils.isEmpty(serviceProvidersList)) {
            for (ServiceProvider serviceProvider : serviceProvidersList) {
                if (serviceProvider != null && CloudSupportVersionPredicate.isSupportedVersion(version).test(serviceProvider)) {
                    StorageClassInfoList storageClassInfoList = serviceProvider.getStorageClassInfoList();
                    if (storageClassInfoList != null) {
                        List<StorageClassInfo> storageClassInfo = storageClassInfoList.getStorageClassInfo();
                        storageClassInfo = filterStorageClasInfo(storageClassInfo, version);
                        storageClassInfoList.setStorageClassInfo(storageClassInfo);
                        serviceProvider.setStorageClassInfoList(storageClassInfoList);
                    }
                    validateIAMRole(serviceProvider, version);
                    supportedServiceProvidersList.add(serviceProvider);
                }
            }

        }
        return supportedServiceProvidersList;
    }

    /**
     * Platforms are returned without any version filtering; filtering happens per provider through
     * getProvidersByApiType.
     */
    @Override
    public List<CloudPlatformProvider> getAllCloudPlatforms() throws CloudManagementException {
        return cloudStoreManager.getAll(ResourceType.CLOUD_PLATFORM);
    }

    /**
     * Returns null when the provider is missing, unsupported for the version, or has no locations
     * list. Otherwise it concatenates the auth URL lists of the locations in order, skipping those
     * whose list is null. For example, locations holding two URLs, a null list and one URL give
     * three entries, and locations with only empty lists give an empty list.
     */
    @Override
    public List<AuthUrls> getProviderAuthUrls(String providerIdentifier, String version) throws CloudManagementException {
        List<AuthUrls> authUrls = null;

        ServiceProvider serviceProvider = getProviderByIdentifier(providerIdentifier, version);
        Optional<List<Locations>> providerLocations = Optional.ofNullable(serviceProvider).map(provider -> provider.getLocations());
        if (providerLocations.isPresent()) {
            authUrls = providerLocations.get().stream()
                    .filter(locations -> locations.getAuthurls() != null).flatMap(location -> location.getAuthurls().stream())
                    .collect(Collectors.toList());
        }

        return authUrls;
    }
    
    /**
     * Compares value case-sensitively with the toString of each CloudConstants.PROVIDERS constant;
     * a null value matches none and yields false.
     */
    private boolean providerEnumContainsValue(String value) {
        for (CloudConstants.PROVIDERS provider : CloudConstants.PROVIDERS.values()) {
            if (provider.toString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * When flag 1 is off and the identifier is a PROVIDERS constant, rebuilds the auth type list
     * without the entries whose value is exactly "CREDS_ROLE", keeping the rest in order.
     * Providers outside the enum, or with no AuthTypes, are left as they are.
     */
    private void validateIAMRoleFeatureToggle(ServiceProvider provider) {
        LOGGER.debug("Checking toggle feature for IAM roles");
        if (!featureToggle.isFeatureEnabled(1) && providerEnumContainsValue(provider.getIdentifier())) {
            AuthTypes authTypes = provider.getAuthTypes();
            if (authTypes != null) {
                List<Type> listType = authTypes.getType();
                List<Type> newListType = new ArrayList<Type>();
                for (Type type : listType) {
                    if (!type.getValue().equals("CREDS_ROLE")) {
                        newListType.add(type);
                    }
                }
                authTypes.setType(newListType);
                provider.setAuthTypes(authTypes);
            }
        }
    }

    /**
     * Filters the auth types by version, then the methods of each kept type, then the URL params
     * of each kept method, writing each filtered list back. Null or empty method and URL param
     * lists are left unchanged, and anything dropped at a higher level takes its children with it.
     */
    private void validateAuthTypeVersion(ServiceProvider provider, String version) {
        LOGGER.debug("Validating version of Auth Type tags");
        AuthTypes authTypes = provider.getAuthTypes();

        if (authTypes != null) {
            List<Type> lstType = authTypes.getType();
            lstType = filterByVersion(lstType, version);
            for (Type type : lstType) {
                List<Method> methods = type.getMethod();
                if (CollectionUtils.isNotEmpty(methods)) {
                    methods = filterByVersion(methods, version);
                    for (Method method : methods) {
                        List<UrlParam> urlParams = method.getUrlParams();
                        if (CollectionUtils.isNotEmpty(urlParams)) {
                            urlParams = filterByVersion(urlParams, version);
                            method.setUrlParams(urlParams);
                        }
                    }
                    type.setMethod(methods);
                }
            }
            authTypes.setType(lstType);
            provider.setAuthTypes(authTypes);
        }
    }

    /**
     * Builds a new list of the elements that isSupportedVersion accepts, in their original order;
     * the input list itself is not modified.
     */
    private <T extends CloudSupportVersioning> List<T> filterByVersion(List<T> dataList, String version) {
        List<T> filteredData = null;
        filteredData = dataList.stream().
                filter(CloudSupportVersionPredicate.isSupportedVersion(version)).
                collect(Collectors.toList());
        return filteredData;
    }

    /**
     * For a provider in the enum, flag 1 off removes the CREDS_ROLE types, while flag 1 on filters
     * the whole auth tree by version instead; providers outside the enum pass through unchanged.
     */
    private void validateIAMRole(ServiceProvider provider, String version) {
        validateIAMRoleFeatureToggle(provider);
        if (featureToggle.isFeatureEnabled(1) && providerEnumContainsValue(provider.getIdentifier())) {
            validateAuthTypeVersion(provider, version);
        }
    }
}
