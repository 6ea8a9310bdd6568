/*
 * Root tree level wrapping one CloudPlatformProvider, keyed by its apiType, with CloudProviderNode
 * children keyed by provider identifier. The parent slot accepts any node type and starts null, so
 * hasParent is false for a fresh platform node.
 */
package com.cyvira.cloud.mgmt.dto;

import com.cyvira.cloud.mgmt.utils.ResourceType;
import com.cyvira.cloudstore.dto.CloudPlatformProvider;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class CloudPlatformNode implements ResourceNode<ResourceNode<?,?,?>, CloudPlatformProvider, CloudProviderNode>{

	private ResourceNode<?,?,?> parent = null;
	private CloudPlatformProvider resource;
	private ConcurrentMap<String, CloudProviderNode> children;

	public CloudPlatformNode(CloudPlatformProvider cloudPlatformProvider) {
		this.resource = new CloudPlatformProvider(cloudPlatformProvider);
		this.children = new ConcurrentHashMap<>();
	}

	@Override
	public ResourceNode<?,?,?> getParent() {
		return this.parent;
	}

	@Override
	public void setParent(ResourceNode<?,?,?> parent) {
		this.parent = parent;		
	}

	/**
	 * Clears the stored resource's service-provider field every time before returning it, so
	 * callers see the platform alone while the providers live on as child nodes. This getter
	 * therefore changes state.
	 */
	@Override
	public CloudPlatformProvider getResource() {
		this.resource.setServiceProvider(null);
		return this.resource;
	}

	@Override
	public void setResource(CloudPlatformProvider resource) {
		this.resource =  new CloudPlatformProvider(resource);		
	}

	@Override
	public ConcurrentMap<String, CloudProviderNode> getChildren() {
		return this.children;
	}

	@Override
	public void setChildren(ConcurrentMap<String, CloudProviderNode> children) {
		this.children = children;
	}

	@Override
	public CloudPlatformProvider getNewCopy() {
		// Applies the same clearing as getResource to the stored object before the copy is built
		// from it.
		this.resource.setServiceProvider(null);
		return new CloudPlatformProvider(this.resource);
	}

	@Override
	public void addChild(String key, CloudProviderNode value) {
		this.children.put(key, value);		
	}

	@Override
	public ResourceType getResourcetype() {
		return ResourceType.CLOUD_PLATFORM;
	}

	@Override
	public String getResourceKey() {
		return this.resource.getApiType();
	}
}
