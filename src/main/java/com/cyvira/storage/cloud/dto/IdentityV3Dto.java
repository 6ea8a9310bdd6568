/*
 * Describes the v3 identity option. It holds authentication locations, user-access strings and
 * project strings. The project list plays the role that the tenant list plays in the v2 variant,
 * and it is the only field that sets this class apart.
 */
package com.cyvira.storage.cloud.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

@JsonInclude(value = JsonInclude.Include.NON_EMPTY,
		content = JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"locations","userAccessDetails","projectDetails"})
public class IdentityV3Dto extends CyviRaResource {
	private List<AuthLocationsDto> locations;
	private List<String> projectDetails;
	private List<String> userAccessDetails;

	public List<AuthLocationsDto> getLocations() {
		return locations;
	}
	public void setLocations(List<AuthLocationsDto> locations) {
		this.locations = locations;
	}
	public List<String> getProjectDetails() {
		return projectDetails;
	}
	public void setProjectDetails(List<String> projectDetails) {
		this.projectDetails = projectDetails;
	}
	public List<String> getUserAccessDetails() {
		return userAccessDetails;
	}
	public void setUserAccessDetails(List<String> userAccessDetails) {
		this.userAccessDetails = userAccessDetails;
	}
}
