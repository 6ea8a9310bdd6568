/*
 * Describes a workload scope as either everything, through the all flag, or an explicit list of
 * provider-generated IDs, and serialises the flag under the JSON name all.
 */
package com.cyvira.security.rbac.jwt.context.asset;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class WorkloadPermissionContext {

	private boolean all;
	private List<String> providerGeneratedIds;
	
	public WorkloadPermissionContext(boolean all, List<String> providerGeneratedIds) {
		super();
		this.all = all;
		this.providerGeneratedIds = providerGeneratedIds;
	}
	
	/**
	 * Jackson does not detect a has-prefixed method as a getter by default, so without this
	 * annotation the flag would be left out.
	 */
	@JsonProperty("all")
	public boolean hasAll() {
		return all;
	}
	public void setAll(boolean all) {
		this.all = all;
	}

	public List<String> getProviderGeneratedIds() {
		return providerGeneratedIds;
	}
	public void setProviderGeneratedIds(List<String> providerGeneratedIds) {
		this.providerGeneratedIds = providerGeneratedIds;
	}
	
	/**
	 * Appends to the list held by reference; a null or unmodifiable list makes this throw.
	 */
	public void addProviderGeneratedId(String providerGeneratedId) {
		this.providerGeneratedIds.add(providerGeneratedId);
	}
}
