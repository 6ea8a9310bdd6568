/*
 * Describes the identity-less authentication option: a list of authentication locations and a list
 * of user-access strings.
 */
package com.cyvira.storage.cloud.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

/**
 * A null or empty list is left out of the output under NON_EMPTY, so a client that reads this sees
 * a missing key rather than an empty array.
 */
@JsonInclude(value = JsonInclude.Include.NON_EMPTY,
		content = JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"locations","userAccessDetails"})
public class IdentityNoneDto extends CyviRaResource {
	private List<AuthLocationsDto> locations;
	private List<String> userAccessDetails;

	public List<AuthLocationsDto> getLocations() {
		return locations;
	}
	public void setLocations(List<AuthLocationsDto> locations) {
		this.locations = locations;
	}
	public List<String> getUserAccessDetails() {
		return userAccessDetails;
	}
	public void setUserAccessDetails(List<String> userAccessDetails) {
		this.userAccessDetails = userAccessDetails;
	}

}
