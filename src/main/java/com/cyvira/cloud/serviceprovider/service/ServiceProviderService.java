/*
 * Builds CloudStoreDto responses about cloud platforms and their service providers. Each method
 * fetches version-filtered providers through ServiceProviderDao, places them under their platform
 * in a new CloudStore, and passes that to Converter to produce the CloudStoreDto. The detailed
 * lookup also attaches the provider's cloud instances and each instance's aliases, filling in
 * alias defaults from the provider. Any exception raised inside the guarded build-and-convert
 * step, alias lookups included, is logged and rethrown as a ServiceLayerException with the
 * CS_E_FAIL code.
 */
package com.cyvira.cloud.serviceprovider.service;

import com.cyvira.cloud.alias.dao.CloudAliasDao;
import com.cyvira.cloud.converter.Converter;
import com.cyvira.cloud.dto.CloudStoreDto;
import com.cyvira.cloud.exception.ServiceLayerException;
import com.cyvira.cloud.instance.dao.CloudInstanceDao;
import com.cyvira.cloud.mgmt.exception.CloudManagementException;
import com.cyvira.cloud.serviceprovider.dao.ServiceProviderDao;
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

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ServiceProviderService {

    private static final ILogger LOGGER = LoggerFactory.getLogger(ServiceProviderService.class);

    @Autowired
    private ServiceProviderDao serviceProviderDao;

    @Autowired
    private CloudInstanceDao cloudInstanceDao;

    @Autowired
    private CloudAliasDao cloudAliasDao;

    @Autowired
    private Converter converter;

    /**
     * Returns null when the DAO finds no provider supported for the version. Otherwise the result
     * holds one platform whose provider list is replaced by this single provider.
     */
    public CloudStoreDto getProviderByIdentifier(String providerIdentifier, String version) throws CloudManagementException {
        CloudStoreDto cloudStoreDto = null;
        ServiceProvider serviceProvider = serviceProviderDao.getProviderByIdentifier(providerIdentifier, version);
        if (serviceProvider != null) {
            CloudPlatformProvider cloudPlatformProvider = serviceProviderDao.getCloudPlatformByProviderIdentifier(providerIdentifier);

            try {
                CloudStore cloudStore = new CloudStore();
                // The platform is first dereferenced inside the try, so a null platform also ends
                // in the ServiceLayerException below.
                cloudPlatformProvider.setServiceProvider(Arrays.asList(serviceProvider));
                cloudStore.setCloudPlatformProvider(Arrays.asList(cloudPlatformProvider));
                cloudStoreDto = converter.convertClassType(cloudStore, CloudStoreDto.class);
            } catch (Exception e) {
                LOGGER.error(e.getMessage());
                // Only the message is logged; the caught exception is not attached to the one
                // thrown.
                throw new ServiceLayerException(CsscStatusCode.CS_E_FAIL.getCode(), "Error creating CloudstoreDto object at service layer for getProviderByIdentifier");
            }
        }
        return cloudStoreDto;
    }

    /**
     * Works like getProviderByIdentifier, but also adds the provider's instances for the version
     * and, for each instance, its alias list with defaults applied. Instances whose alias lookup
     * returns null get no alias entry. The alias list set on the store is empty rather than null
     * when there are no instances.
     */
    public CloudStoreDto getProviderTypeDetailsByIdentifier(String providerIdentifier, String version) throws CloudManagementException {
        CloudStoreDto cloudStoreDto = null;
        ServiceProvider serviceProvider = serviceProviderDao.getProviderByIdentifier(providerIdentifier, version);
        if (serviceProvider != null) {
            CloudPlatformProvider cloudPlatformProvider = serviceProviderDao.getCloudPlatformByProviderIdentifier(providerIdentifier);
            List<CloudInstance> cloudInstances = cloudInstanceDao.getCloudInstancesByProviderIdentifier(providerIdentifier, version);

            try {
                CloudStore cloudStore = new CloudStore();
                cloudPlatformProvider.setServiceProvider(Arrays.asList(serviceProvider));
                cloudStore.setCloudPlatformProvider(Arrays.asList(cloudPlatformProvider));
                CloudInstanceAliasList cloudInstanceAlias = null;
                List<CloudInstanceAliasList> cloudInstanceAliasList = new ArrayList<CloudInstanceAliasList>();
                List<Alias> aliasList;
                if (!CollectionUtils.isEmpty(cloudInstances)) {
                    cloudStore.setCloudInstance(cloudInstances);
                    for (CloudInstance cldInstance : cloudInstances) {
                        aliasList = cloudAliasDao.getAliasListByInstanceName(cldInstance.getName());
                        if (aliasList != null) {
                            for (Alias alias : aliasList) {
                                // An object size equal to the string "0" is replaced by the
                                // provider's default chunk size.
                                if ("0".equals(alias.getObjectSize())) {
                                    alias.setObjectSize(serviceProvider.getDefaultChunkSize());
                                }                                
                                // A missing useCRL takes the provider default only when that
                                // default exists; otherwise it stays null.
                                if (alias.getUseCRL() == null && serviceProvider.getUseCRLDefault() != null) {
                                    alias.setUseCRL(serviceProvider.getUseCRLDefault());
                                }
                                if (alias.getIsLsu() == null) {
                                    alias.setIsLsu("false");
                                }
                                // This check runs after the default is filled in, so a defaulted
                                // value is checked too. For example, with useSSL "0" and a
                                // provider default of "1", a null useCRL becomes "1" and then "0".
                                if (alias.getUseSSL() != null && alias.getUseSSL().equals("0") && alias.getUseCRL() != null && alias.getUseCRL().equals("1")) {
                                    alias.setUseCRL("0");
                                }
                            }
                        }
                        if (aliasList != null) {
                            cloudInstanceAlias = new CloudInstanceAliasList();
                            cloudInstanceAlias.setInstanceName(cldInstance.getName());
                            cloudInstanceAlias.setAlias(aliasList);
                            cloudInstanceAliasList.add(cloudInstanceAlias);
                        }
                    }
                }

                cloudStore.setCloudInstanceAliasList(cloudInstanceAliasList);
                cloudStoreDto = converter.convertClassType(cloudStore, CloudStoreDto.class);
            } catch (Exception e) {
                LOGGER.error(e.getMessage());
                throw new ServiceLayerException(CsscStatusCode.CS_E_FAIL.getCode(),
                        "Error creating CloudstoreDto object at service layer for getProviderTypeDetailsByIdentifier");
            }
        }
        return cloudStoreDto;
    }

    /**
     * Keeps each platform that has at least one provider supported for the version, carrying only
     * those providers; platforms with none are left out. When no platform qualifies, an empty
     * platform list is still converted and returned.
     */
    public CloudStoreDto getProviderListDetails(String version) throws CloudManagementException {
        CloudStoreDto cloudStoreDto = null;
        List<CloudPlatformProvider> supportedcloudPlatformProviderList = new ArrayList<CloudPlatformProvider>();
        List<CloudPlatformProvider> cloudPlatformProviderList = serviceProviderDao.getAllCloudPlatforms();
        List<ServiceProvider> serviceProviderList = null;
        for (CloudPlatformProvider cloudPlatformProvider : cloudPlatformProviderList) {
            // One DAO call per platform, keyed by the platform's apiType.
            serviceProviderList = serviceProviderDao.getProvidersByApiType(cloudPlatformProvider.getApiType(), version);
            if (!CollectionUtils.isEmpty(serviceProviderList)) {
                cloudPlatformProvider.setServiceProvider(serviceProviderList);
                supportedcloudPlatformProviderList.add(cloudPlatformProvider);
            }
        }

        try {
            CloudStore cloudStore = new CloudStore();
            cloudStore.setCloudPlatformProvider(supportedcloudPlatformProviderList);
            cloudStoreDto = converter.convertClassType(cloudStore, CloudStoreDto.class);
        } catch (Exception e) {
            LOGGER.error(e.getMessage());
            throw new ServiceLayerException(CsscStatusCode.CS_E_FAIL.getCode(), "Error creating CloudstoreDto object at service layer for getProviderListDetails");
        }
        return cloudStoreDto;
    }
}
