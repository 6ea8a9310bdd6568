/*
 * Builds one CloudProviderNode per service provider of a platform and links each one to that
 * platform.
 */
package com.cyvira.cloud.mgmt.generator;

import com.cyvira.cloud.mgmt.dto.CloudPlatformNode;
import com.cyvira.cloud.mgmt.dto.CloudProviderNode;
import com.cyvira.cloudstore.dto.ServiceProvider;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public interface ServiceProviderNodeMapGenerator<T extends CloudProviderNode> {

	public ConcurrentMap<String, T> generate(CloudPlatformNode parent, List<ServiceProvider> serviceProviders);

	public static ServiceProviderNodeMapGenerator<CloudProviderNode> generator() {
		return (parent, serviceProviders) -> {
			// A null provider list yields null rather than an empty map; an empty list yields an
			// empty map.
			ConcurrentMap<String, CloudProviderNode> providerNodes = null;
			if (serviceProviders != null) {
				providerNodes = new ConcurrentHashMap<>();
				for (ServiceProvider cloudProvider : serviceProviders) {
					CloudProviderNode cloudProviderNode = new CloudProviderNode(cloudProvider);
					cloudProviderNode.setParent(parent);
					// Keyed by identifier, so two providers with the same identifier leave only
					// the later node. The parent's own children are not touched here; the caller
					// installs this map.
					providerNodes.put(cloudProvider.getIdentifier(), cloudProviderNode);
				}
			}
			return providerNodes;
		};
	}
}
