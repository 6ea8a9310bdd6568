/*
 * Models a request to configure an application on an asset, typed as appconfigure. Only the
 * attribute list and applicationAssetId travel as JSON attributes. Jackson ignores id, assetID and
 * appType, so code must set them after the body is read.
 */
package com.cyvira.config.snapshotprovider.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.github.jasminb.jsonapi.IntegerIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

@Type(AppConfigurationResourceType.ASSET_CONFIGURE_TYPE)

@JsonInclude(Include.NON_NULL)
public class ConfigureHostedAppsRequestDTO extends CyviRaResource {

	/**
	 * IntegerIdHandler converts the JSON:API string id into this Integer, and the field stays null
	 * until it is set.
	 */
	@JsonIgnore
	@Id(value = IntegerIdHandler.class)
	private Integer id = null;
	@JsonIgnore
	private String assetID;

	/**
	 * Each entry is one key/value configuration setting, and under NON_NULL a null list is left
	 * out of the output.
	 */
	private List<KeyValueDTO> appConfigurationAttributeList;
	@JsonIgnore
	private String appType;
	private String applicationAssetId;
	
	public List<KeyValueDTO> getAppConfigurationAttributeList() {
		return appConfigurationAttributeList;
	}
	public void setAppConfigurationAttributeList(List<KeyValueDTO> appConfigurationAttributeList) {
		this.appConfigurationAttributeList = appConfigurationAttributeList;
	}
	public String getAssetID() {
		return assetID;
	}
	public void setAssetID(String assetID) {
		this.assetID = assetID;
	}
	public String getAppType() {
		return appType;
	}
	public void setAppType(String appType) {
		this.appType = appType;
	}
	public String getApplicationAssetId() {
		return applicationAssetId;
	}
	public void setApplicationAssetId(String applicationAssetId) {
		this.applicationAssetId = applicationAssetId;
	}
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}		
}
