/*
 * Holds an asset scope: a list of collection IDs plus a map from a string key to the workload
 * scope for that key. Both are plain mutable fields with no null checks.
 */
package com.cyvira.security.rbac.jwt.context.asset;

import java.util.List;
import java.util.Map;

public class AssetPermissionContext {

	private List<String> collectionIds;
	private Map<String, WorkloadPermissionContext> workloadPermissionContextMap;
	
	public AssetPermissionContext(List<String> collectionIds,
			Map<String, WorkloadPermissionContext> workloadPermissionContextMap) {
		super();
		// Keeps the list and map by reference, so later changes by the caller show through the
		// getters.
		this.collectionIds = collectionIds;
		this.workloadPermissionContextMap = workloadPermissionContextMap;
	}

	public List<String> getCollectionIds() {
		return collectionIds;
	}

	public void setCollectionIds(List<String> collectionIds) {
		this.collectionIds = collectionIds;
	}
	public Map<String, WorkloadPermissionContext> getWorkloadPermissionContextMap() {
		return workloadPermissionContextMap;
	}

	public void setWorkloadPermissionContextMap(Map<String, WorkloadPermissionContext> workloadPermissionContextMap) {
		this.workloadPermissionContextMap = workloadPermissionContextMap;
	}
	
}
