/*
 * Second tree level wrapping one ServiceProvider below a CloudPlatformNode, with CloudInstanceNode
 * children keyed by instance name. ServiceProviderNodeMapGenerator builds these nodes, and
 * CloudStoreDBGenerator later attaches instances with addChild.
 */
package com.cyvira.cloud.mgmt.dto;

import com.cyvira.cloud.mgmt.utils.ResourceType;
import com.cyvira.cloudstore.dto.ServiceProvider;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class CloudProviderNode implements ResourceNode<CloudPlatformNode, ServiceProvider, CloudInstanceNode> {

	private CloudPlatformNode parent;
	private ServiceProvider resource;
	private ConcurrentMap<String, CloudInstanceNode> children;

	public CloudProviderNode(ServiceProvider serviceProvider) {
		this.resource = new ServiceProvider(serviceProvider);
		this.children = new ConcurrentHashMap<>();
	}

	@Override
	public CloudPlatformNode getParent() {
		return parent;
	}

	@Override
	public void setParent(CloudPlatformNode parent) {
		this.parent = parent;	
	}

	/**
	 * Returns the stored object itself. InstanceNodeGenerator reads its version through this to
	 * stamp each instance.
	 */
	@Override
	public ServiceProvider getResource() {
		return this.resource;
	}

	@Override
	public void setResource(ServiceProvider resource) {
		this.resource =  new ServiceProvider(resource);
	}

	@Override
	public ConcurrentMap<String, CloudInstanceNode> getChildren() {
		return this.children;
	}

	@Override
	public void setChildren(ConcurrentMap<String, CloudInstanceNode> children) {
		this.children = children;
	}

	@Override
	public ServiceProvider getNewCopy() {
		return new ServiceProvider(this.resource);
	}

	@Override
	public void addChild(String key, CloudInstanceNode value) {
		this.children.put(key, value);		
	}

	@Override
	public ResourceType getResourcetype() {
		return ResourceType.CLOUD_PROVIDER;
	}

	/**
	 * The identifier is the key in the platform's children and in CloudStoreDB's provider map. It
	 * is also the value that instances give through getProviderIdentifier to find this node.
	 */
	@Override
	public String getResourceKey() {
		return this.resource.getIdentifier();
	}
}
