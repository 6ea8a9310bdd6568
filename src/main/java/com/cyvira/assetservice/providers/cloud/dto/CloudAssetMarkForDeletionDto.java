/*
 * JSON:API markAssetForDeletion request with two required, non-empty strings, cpHost and
 * markBeforeTime.
 */
package com.cyvira.assetservice.providers.cloud.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import org.hibernate.validator.constraints.NotEmpty;

@Type("markAssetForDeletion")
public class CloudAssetMarkForDeletionDto extends CyviRaResource {

	@NotEmpty
	@JsonProperty("cpHost")
	private String cpHost;

	/**
	 * Held as plain text; no time format is parsed or checked here, only that the value is
	 * non-empty.
	 */
	@NotEmpty
	@JsonProperty("markBeforeTime")
	private String markBeforeTime;

	public String getCpHost() {
		return cpHost;
	}

	public void setCpHost(String cpHost) {
		this.cpHost = cpHost;
	}

	public String getMarkBeforeTime() {
		return markBeforeTime;
	}

	public void setMarkBeforeTime(String markBeforeTime) {
		this.markBeforeTime = markBeforeTime;
	}
}
