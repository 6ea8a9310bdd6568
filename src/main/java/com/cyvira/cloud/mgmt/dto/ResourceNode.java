/*
 * Generic contract for a tree node: P is the parent node type, N the wrapped resource and C the
 * child node type. Children are kept in a concurrent map keyed by each child's resource key.
 */
package com.cyvira.cloud.mgmt.dto;

import com.cyvira.cloud.mgmt.utils.ResourceType;

import java.util.concurrent.ConcurrentMap;

public interface ResourceNode<P extends ResourceNode<?,?,?>, N, C extends ResourceNode<?,?,?>> {

	public void setParent(P parent);
	public P getParent();

	public N getResource();
	public String getResourceKey();
	public void setResource(N cloudplatform);
	public N getNewCopy();
	
	public ConcurrentMap<String, C> getChildren();
	public void setChildren(ConcurrentMap<String, C> children);
	public ResourceType getResourcetype();
	public void addChild(String key, C value);

	/**
	 * Returns false both when the map is null and when it is empty.
	 */
	default boolean hasChildren() {
		boolean hasChildren = false;
		if(this.getChildren() != null && !this.getChildren().isEmpty()) {
			hasChildren = true;
		}
		return hasChildren;
	}

	default boolean hasParent() {
		boolean hasParent = false;
		if(this.getParent() != null) {
			hasParent = true;
		}
		return hasParent;
	}
}
