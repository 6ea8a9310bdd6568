/*
 * Holds the built resource tree as flat lookup maps, one per level, plus the catalog version.
 * CloudStoreDBGenerator fills the platform map keyed by apiType, the provider map by identifier,
 * the instance map by name and the alias map by alias name. The values are the same node objects
 * that are linked as parents and children, so a node reached either way is one object.
 */
package com.cyvira.cloud.mgmt.dto;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class CloudStoreDB {

	ConcurrentMap<String, ResourceNode<?, ?, ?>> indexMap;
	private ConcurrentMap<String, CloudPlatformNode> cloudPlatformNodeMap;
	private ConcurrentMap<String, CloudProviderNode> cloudproviderNodeMap;
	private ConcurrentMap<String, CloudInstanceNode> cloudInstanceNodeMap;
	private ConcurrentMap<String, CloudInstanceAliasNode> cloudInstanceAliasNodeMap;

    /**
     * Stays null until set; CloudStoreDBGenerator copies it from the public store.
     */
    private String cloudStoreVersion = null;

	/**
	 * All maps start empty and concurrent. Each setter swaps the whole map, so a reference
	 * obtained earlier from a getter keeps pointing at the old map.
	 */
	public CloudStoreDB() {
		this.indexMap = new ConcurrentHashMap<>();
		this.cloudPlatformNodeMap = new ConcurrentHashMap<>();
		this.cloudproviderNodeMap = new ConcurrentHashMap<>();
		this.cloudInstanceNodeMap = new ConcurrentHashMap<>();
		this.cloudInstanceAliasNodeMap = new ConcurrentHashMap<>();
	}

	public ConcurrentMap<String, ResourceNode<?, ?, ?>> getIndexMap() {
		return indexMap;
	}

	public void setIndexMap(ConcurrentMap<String, ResourceNode<?, ?, ?>> indexMap) {
		this.indexMap = indexMap;
	}

	public ConcurrentMap<String, CloudPlatformNode> getCloudPlatformNodeMap() {
		return cloudPlatformNodeMap;
	}

	public void setCloudPlatformNodeMap(ConcurrentMap<String, CloudPlatformNode> cloudPlatformNodeMap) {
		this.cloudPlatformNodeMap = cloudPlatformNodeMap;
	}

	public ConcurrentMap<String, CloudProviderNode> getCloudproviderNodeMap() {
		return cloudproviderNodeMap;
	}

	public void setCloudproviderNodeMap(ConcurrentMap<String, CloudProviderNode> cloudproviderNodeMap) {
		this.cloudproviderNodeMap = cloudproviderNodeMap;
	}

	public ConcurrentMap<String, CloudInstanceNode> getCloudInstanceNodeMap() {
		return cloudInstanceNodeMap;
	}

	public void setCloudInstanceNodeMap(ConcurrentMap<String, CloudInstanceNode> cloudInstanceNodeMap) {
		this.cloudInstanceNodeMap = cloudInstanceNodeMap;
	}

	public ConcurrentMap<String, CloudInstanceAliasNode> getCloudInstanceAliasNodeMap() {
		return cloudInstanceAliasNodeMap;
	}

	public void setCloudInstanceAliasNodeMap(ConcurrentMap<String, CloudInstanceAliasNode> cloudInstanceAliasNodeMap) {
		this.cloudInstanceAliasNodeMap = cloudInstanceAliasNodeMap;
	}

	public String getCloudStoreVersion() {
		return cloudStoreVersion;
	}

	public void setCloudStoreVersion(String cloudStoreVersion) {
		this.cloudStoreVersion = cloudStoreVersion;
	}
}
