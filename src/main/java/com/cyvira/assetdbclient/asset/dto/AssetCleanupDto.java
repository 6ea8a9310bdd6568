/*
 * Defines a JSON:API resource of type assetCleanup that carries one cleanup time and the set of
 * asset ids it applies to. Bean Validation requires the time to be non-null and the id set to be
 * non-null and non-empty. The getters and setters expose the fields without any checks.
 */
package com.cyvira.assetdbclient.asset.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Date;
import java.util.Set;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotEmpty;

@Type(value = "assetCleanup", path = "/cleanup/{id}")
public class AssetCleanupDto extends CyviRaResource {

	/**
	 * Serves as the JSON:API resource id and also appears as the plain "id" JSON property.
	 */
	@Id
	@JsonProperty("id")
	private String id;

	@JsonProperty("cleanupTime")
	@NotNull
	private Date cleanupTime;

	@NotEmpty
	@JsonProperty("assetIds")
	private Set<String> assetIds;

	public String getId() {
		return id;
	}

	public void setId(String newId) {
		this.id = newId;
	}

	public Date getCleanupTime() {
		return cleanupTime;
	}

	public void setCleanupTime(Date cleanupTime) {
		this.cleanupTime = cleanupTime;
	}

	public Set<String> getAssetIds() {
		return assetIds;
	}

	/**
	 * Stores the set reference exactly as given, so later changes the caller makes to that set
	 * show up here.
	 */
	public void setAssetIds(Set<String> assetIds) {
		this.assetIds = assetIds;
	}

}
