package com.cyvira.config.snapshotprovider.dto.azure;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.configclient.snapshotprovider.dto.ConfiguredDomainResourceType;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbserialize.resource.CyviRaResource;

import lombok.Getter;
import lombok.Setter;

/**
 * A resource group of a configured domain as a resource of its own; the id is the resource group
 * id. The plugin type is kept out of the JSON.
 */
@Getter
@Setter
@Type(ConfiguredDomainResourceType.RESOURCE_GROUP)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ResourceGroupNBResourceDTO extends CyviRaResource {

	/**
	 * This uses the default JSON:API id handler, so the resource group id is the id as it is.
	 */
	@Id
	@EnableNBFilter
	@JsonProperty("id")
	private String id;

	/**
	 * Kept for server-side use and never sent or read as JSON.
	 */
	@JsonIgnore
	private String pluginType;

	/**
	 * The region can be named in an OData filter on the list.
	 */
	@EnableNBFilter
	@JsonProperty("region")
	private String region;
}
