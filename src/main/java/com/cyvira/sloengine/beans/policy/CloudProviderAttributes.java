/*
 * Bundles cloud provider settings bound from JSON: a regional-snapshot flag and a nested resource
 * group object, each under the JSON name shown. Unknown JSON fields are skipped, and either value
 * stays null when its field is absent.
 */
package com.cyvira.sloengine.beans.policy;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CloudProviderAttributes {
	
	@JsonProperty("createRegionalSnap")
	@JsonPropertyDescription("Create regional snapshot")
	private Boolean createRegionalSnap;

	@JsonProperty("resourceGroup")
	private ResourceGroup resourceGroup;

	public Boolean getCreateRegionalSnap() {
		return createRegionalSnap;
	}

	public void setCreateRegionalSnap(Boolean createRegionalSnap) {
		this.createRegionalSnap = createRegionalSnap;
	}
	
	public ResourceGroup getResourceGroup() {
		return resourceGroup;
	}
	
	public void setResourceGroup(ResourceGroup resourceGroup) {
		this.resourceGroup = resourceGroup;
	}
}
