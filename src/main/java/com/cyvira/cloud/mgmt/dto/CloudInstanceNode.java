/*
 * Middle tree level holding one CloudInstance, linked up to its CloudProviderNode and down to
 * alias nodes keyed by alias name. The node itself is keyed by the instance name.
 */
package com.cyvira.cloud.mgmt.dto;

import com.cyvira.cloud.mgmt.utils.ResourceType;
import com.cyvira.cloudstore.dto.CloudInstance;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class CloudInstanceNode implements ResourceNode<CloudProviderNode, CloudInstance, CloudInstanceAliasNode> {

	private CloudProviderNode parent;
	private CloudInstance resource;
	private ConcurrentMap<String, CloudInstanceAliasNode> children;

	/**
	 * The parent is left null here. InstanceNodeGenerator sets it, and the alias generators rely
	 * on it when they read the provider through getParent.
	 */
	public CloudInstanceNode(CloudInstance cloudInstance) {
		this.resource = new CloudInstance(cloudInstance);
		this.children = new ConcurrentHashMap<>();
	}

	@Override
	public CloudProviderNode getParent() {
		return this.parent;
	}

	@Override
	public void setParent(CloudProviderNode parent) {
		this.parent = parent;
	}

	@Override
	public void setResource(CloudInstance resource) {
		this.resource = new CloudInstance(resource);
		
	}

	@Override
	public CloudInstance getResource() {
		return this.resource;
	}

	@Override
	public ConcurrentMap<String, CloudInstanceAliasNode> getChildren() {
		return this.children;
	}

	/**
	 * Replaces the map object outright, so aliases added earlier through addChild are dropped
	 * unless the new map holds them. CloudStoreDBGenerator uses this to install the alias
	 * generator's result.
	 */
	@Override
	public void setChildren(ConcurrentMap<String, CloudInstanceAliasNode> children) {
		this.children = children;
	}

	@Override
	public CloudInstance getNewCopy() {
		return new CloudInstance(this.resource);
	}

	@Override
	public void addChild(String key, CloudInstanceAliasNode value) {
		this.children.put(key, value);		
	}

	@Override
	public ResourceType getResourcetype() {
		return ResourceType.CLOUD_INSTANCE;
	}

	@Override
	public String getResourceKey() {
		return this.resource.getName();
	}
}
