package com.cyvira.cloud.instance.dao;

import com.cyvira.cloud.mgmt.exception.CloudManagementException;
import com.cyvira.cloudstore.dto.CloudInstance;
import com.cyvira.cloudstore.dto.CloudPlatformProvider;
import com.cyvira.cloudstore.dto.ServiceProvider;

import java.util.List;

/**
 * Interface to perform business operations for CLOUD instance
 *
 */
public interface CloudInstanceDao {  
    /**
     * Interface to perform getCloudInstanceByName operation
     * @throws CloudManagementException
     */
    CloudInstance getCloudInstanceByName(String instanceName, String version) throws CloudManagementException;

    /**
     * Interface to perform getAllCloudInstances operation
     * @return List<CloudInstance> List of cloud instances
     * @throws CloudManagementException
     */
	List<CloudInstance> getAllCloudInstances(String version) throws CloudManagementException;

	/**
	 * Interface to perform getCloudProviderByInstanceName operation
	 * @param instanceName
	 * @return ServiceProvider
     * @throws CloudManagementException
 	 */
	ServiceProvider getCloudProviderByInstanceName(String instanceName, String version) throws CloudManagementException;

	/**
	 * Interface to perform getCloudPlatformByInstanceName operation
	 * @param instanceName
	 * @param version
	 * @return CloudPlatformProvider
	 * @throws CloudManagementException
	 */
	CloudPlatformProvider getCloudPlatformByInstanceName(String instanceName, String version) throws CloudManagementException;

	/**
	 * Interface to perform updateInstanceByName operation
	 * @throws CloudManagementException
	*/
	void updateInstanceByName(String instanceName, CloudInstance cloudInstance, String version) throws CloudManagementException;

	/**
	 * Interface to perform deleteInstanceByName operation
	 * @throws CloudManagementException
	 */
	void deleteInstanceByName(String instanceName, String version) throws CloudManagementException;

	/**
	 * Interface to perform addInstanceByProviderIdentifier operation
	 * @throws CloudManagementException
	 */
	void addInstanceByProviderIdentifier(String providerIdentifier, CloudInstance insEntity, String version) throws CloudManagementException;

	/**
	 * Interface to perform getCloudInstancesByProviderIdentifier operation
	 * @param providerIdentifier
	 * @return List of cloud instances
	 * @throws CloudManagementException
	 */
	List<CloudInstance> getCloudInstancesByProviderIdentifier(String providerIdentifier, String version) throws CloudManagementException;




}
