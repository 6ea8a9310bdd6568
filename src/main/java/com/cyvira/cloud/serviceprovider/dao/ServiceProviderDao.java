/*
 * Declares lookups of cloud platforms and their service providers; three of the five methods take
 * a version string that limits results to what that version supports.
 */
package com.cyvira.cloud.serviceprovider.dao;

import com.cyvira.cloud.mgmt.exception.CloudManagementException;
import com.cyvira.cloudstore.dto.AuthUrls;
import com.cyvira.cloudstore.dto.CloudPlatformProvider;
import com.cyvira.cloudstore.dto.ServiceProvider;

import java.util.List;

public interface ServiceProviderDao {

    /**
     * Returns null, rather than throwing, when the provider is absent or its version check fails.
     */
    public ServiceProvider getProviderByIdentifier(String providerIdentifier, String version) throws CloudManagementException;

    public CloudPlatformProvider getCloudPlatformByProviderIdentifier(String providerIdentifier) throws CloudManagementException;

    /**
     * apiType names the platform whose child providers are listed.
     */
    public List<ServiceProvider> getProvidersByApiType(String apiType, String version) throws CloudManagementException;

    public List<CloudPlatformProvider> getAllCloudPlatforms() throws CloudManagementException;

    public List<AuthUrls> getProviderAuthUrls(String providerIdentifier, String version) throws CloudManagementException;
}
