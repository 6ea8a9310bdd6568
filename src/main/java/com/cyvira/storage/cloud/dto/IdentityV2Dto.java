/*
 * Describes the v2 identity option. It holds authentication locations, user-access strings and
 * tenant strings. The tenant list is the only field that sets it apart from the none and v3
 * variants.
 */
package com.cyvira.storage.cloud.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

@JsonInclude(value = JsonInclude.Include.NON_EMPTY,
		content = JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"locations","userAccessDetails","tenantDetails"})
public class IdentityV2Dto extends CyviRaResource {
	private List<AuthLocationsDto> locations;
	private List<String> tenantDetails;
	private List<String> userAccessDetails;

	public List<AuthLocationsDto> getLocations() {
		return locations;
	}
	public void setLocations(List<AuthLocationsDto> locations) {
		this.locations = locations;
	}
	public List<String> getTenantDetails() {
		return tenantDetails;
	}
	public void setTenantDetails(List<String> tenantDetails) {
		this.tenantDetails = tenantDetails;
	}
	public List<String> getUserAccessDetails() {
		return userAccessDetails;
	}
	public void setUserAccessDetails(List<String> userAccessDetails) {
		this.userAccessDetails = userAccessDetails;
	}
}
