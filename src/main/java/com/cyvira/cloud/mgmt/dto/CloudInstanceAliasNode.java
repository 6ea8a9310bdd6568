/*
 * Leaf level of the resource tree: wraps one Alias under a CloudInstanceNode and is keyed by the
 * alias name. Its children map starts empty and accepts any node type.
 */
package com.cyvira.cloud.mgmt.dto;

import com.cyvira.cloud.mgmt.utils.ResourceType;
import com.cyvira.cloudstore.dto.Alias;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class CloudInstanceAliasNode implements ResourceNode<CloudInstanceNode, Alias, ResourceNode<?,?,?>> {

	private CloudInstanceNode parent;
	private Alias resource;
	private ConcurrentMap<String, ResourceNode<?, ?, ?>> children;

    /**
     * Stores a new Alias built from the argument rather than the caller's reference. The parent
     * stays null until setParent is called, which the alias generators do right after
     * construction.
     */
    public CloudInstanceAliasNode(Alias alias) {
        this.resource = new Alias(alias);
        this.children = new ConcurrentHashMap<>();
    }

    public void setResource(Alias resource) {
		this.resource = new Alias(resource);
	}

	public Alias getResource() {
		return this.resource;
	}

	@Override
	public ConcurrentMap<String, ResourceNode<?,?,?>> getChildren() {
		return this.children;
	}

	@Override
	public void setChildren(ConcurrentMap<String, ResourceNode<?,?,?>> children) {
		this.children = children;		
	}

	/**
	 * Returns a fresh Alias built from the stored one, unlike getResource, which hands out the
	 * stored object itself.
	 */
	@Override
	public Alias getNewCopy() {
		return new Alias(this.resource);
	}

	@Override
	public CloudInstanceNode getParent() {
		return this.parent;
	}

	public void setParent(CloudInstanceNode parent) {
		this.parent = parent;
	}

	@Override
	public void addChild(String key, ResourceNode<?, ?, ?> value) {
		this.children.put(key, value);
	}

	@Override
	public ResourceType getResourcetype() {
		return ResourceType.CLOUD_INSTANCE_ALIAS;
	}

	/**
	 * The alias name is the key under which the generators file this node, both in its instance's
	 * children and in CloudStoreDB's alias map.
	 */
	@Override
	public String getResourceKey() {
		return this.resource.getName();
	}
}
