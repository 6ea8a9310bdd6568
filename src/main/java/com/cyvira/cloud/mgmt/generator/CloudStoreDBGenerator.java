/*
 * Turns a public and an optional private cloud store into a CloudStoreDB tree. Platforms and their
 * providers come only from the public store and are built first, so every provider is in the flat
 * provider map before instances look theirs up by provider identifier. Instances from both stores
 * are then attached under their provider, and their aliases, taken only from the private store,
 * are attached under each instance.
 */
package com.cyvira.cloud.mgmt.generator;

import com.cyvira.cloud.mgmt.dto.CloudInstanceAliasNode;
import com.cyvira.cloud.mgmt.dto.CloudInstanceNode;
import com.cyvira.cloud.mgmt.dto.CloudPlatformNode;
import com.cyvira.cloud.mgmt.dto.CloudProviderNode;
import com.cyvira.cloud.mgmt.dto.CloudStoreDB;
import com.cyvira.cloud.utils.ApiType;
import com.cyvira.cloudstore.dto.CloudInstance;
import com.cyvira.cloudstore.dto.CloudInstanceAliasList;
import com.cyvira.cloudstore.dto.CloudPlatformProvider;
import com.cyvira.cloudstore.dto.CloudStore;

import java.util.List;
import java.util.concurrent.ConcurrentMap;

public interface CloudStoreDBGenerator {

	public static CloudStoreDB generate(CloudStore privateCloudStore, CloudStore publicCloudStore) {
		CloudStoreDB cloudStoreDB = new CloudStoreDB();
		cloudStoreDB.setCloudStoreVersion(publicCloudStore.getVersion());
		List<CloudInstance> cloudInstances = publicCloudStore.getCloudInstance();
		List<CloudInstanceAliasList> cloudInstanceAliases = null;
		if(privateCloudStore != null) {
			// Private instances are appended after the public ones, to the list returned by the
			// public store.
			cloudInstances.addAll(privateCloudStore.getCloudInstance());
			cloudInstanceAliases = privateCloudStore.getCloudInstanceAliasList();
		}
		for (CloudPlatformProvider cloudPlatformProvider : publicCloudStore.getCloudPlatformProvider()) {
			CloudPlatformNode cloudPlatformNode = new CloudPlatformNode(cloudPlatformProvider);
			// The trimmed apiType picks the generators, while the platform map key below uses the
			// string untrimmed.
			ApiType apiType = ApiType.getEnum(cloudPlatformProvider.getApiType().trim());
			ConcurrentMap<String, CloudProviderNode> cloudProviderNodes = 
					NodeMapGeneratorFactory.getCloudProviderNodeMapGenerator(apiType).generate(cloudPlatformNode, cloudPlatformProvider.getServiceProvider());
			cloudPlatformNode.setChildren(cloudProviderNodes);
			cloudStoreDB.getCloudPlatformNodeMap().put(cloudPlatformProvider.getApiType(), cloudPlatformNode);
			// Providers from all platforms share one flat map keyed by identifier, so a repeated
			// identifier keeps the node from the later platform there.
			cloudStoreDB.getCloudproviderNodeMap().putAll(cloudProviderNodes);
		}
		if(cloudInstances != null) {
			for (CloudInstance cloudInstance : cloudInstances) {
				ApiType apiType = ApiType.getEnum(cloudInstance.getApiType().trim());

				CloudProviderNode cloudProviderNode = cloudStoreDB.getCloudproviderNodeMap().get(cloudInstance.getProviderIdentifier());
				CloudInstanceNode cloudInstanceNode = NodeMapGeneratorFactory.getInstanceNodeGenerator(apiType).generate(cloudProviderNode, cloudInstance);
				cloudProviderNode.addChild(cloudInstanceNode.getResourceKey(), cloudInstanceNode);
				// Instances are keyed by name here, so a later instance with the same name
				// replaces the earlier one in this map.
				cloudStoreDB.getCloudInstanceNodeMap().put(cloudInstanceNode.getResourceKey(), cloudInstanceNode);

				ConcurrentMap<String, CloudInstanceAliasNode> cloudInstanceAliasNodes = 
						NodeMapGeneratorFactory.getAliasNodeMapGenerator(apiType).generate(cloudInstanceNode, cloudInstanceAliases);
				cloudInstanceNode.setChildren(cloudInstanceAliasNodes);
				cloudStoreDB.getCloudInstanceAliasNodeMap().putAll(cloudInstanceAliasNodes);
			}
		}
		return cloudStoreDB;
	}
}
