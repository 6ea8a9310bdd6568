/*
 * Defines a JSON:API request resource of type updateAssetsLastBackupStatusRequest that wraps a
 * list of last-backup-status entries. NON_NULL leaves null properties out of the output, and
 * @JsonIgnore keeps the Integer id out of the plain JSON fields. The constructor starts with an
 * empty list, so getStatuses returns a usable list until setStatuses replaces it.
 */
package com.cyvira.assetdbclient.asset.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.IntegerIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;

import org.hibernate.validator.constraints.NotEmpty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Type(value = "updateAssetsLastBackupStatusRequest", path = "/asset-lastbackupstatuses")
public class AssetLastBackupStatusListDto extends CyviRaResource {

	/**
	 * IntegerIdHandler converts between the JSON:API id string and this Integer field.
	 */
	@JsonIgnore
	@Id(IntegerIdHandler.class)
	private Integer id;

	@NotEmpty
	@JsonProperty("statuses")
	@Valid
	private List<AssetLastBackupStatusDto> statuses;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public List<AssetLastBackupStatusDto> getStatuses() {
		return statuses;
	}

	public void setStatuses(List<AssetLastBackupStatusDto> statuses) {
		this.statuses = statuses;
	}

	/**
	 * Creates a fresh ArrayList, so callers can append with getStatuses().add without checking for
	 * null first.
	 */
	public AssetLastBackupStatusListDto() {
		super();
		this.statuses = new ArrayList<AssetLastBackupStatusDto>();
	}

}
