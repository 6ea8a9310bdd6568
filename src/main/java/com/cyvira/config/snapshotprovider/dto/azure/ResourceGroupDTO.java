/*
 * Carries one resource group's identifier and region, which Jackson writes under the type name
 * resourceGroup with null fields omitted.
 */
package com.cyvira.config.snapshotprovider.dto.azure;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

@JsonTypeName("resourceGroup")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ResourceGroupDTO {

	/**
	 * The Java field is resourceGroupID, but the JSON key is resourceGroupId; the RG mapper fills
	 * it from the group's name entry.
	 */
	@JsonProperty("resourceGroupId")
	private String resourceGroupID;

	@JsonProperty("region")
	private String region;

	public ResourceGroupDTO(String resourceGroupID, String region) {
		this.resourceGroupID = resourceGroupID;
		this.region = region;
	}

	public String getResourceGroupID() {
		return resourceGroupID;
	}

	public void setResourceGroupID(String resourceGroupID) {
		this.resourceGroupID = resourceGroupID;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

}
