/*
 * Describes a supported plugin as a PluginV3 resource on the same supportedplugins path as the
 * Plugin resource. It replaces the flat attribute list with config templates and adds categories.
 * Each ConfigTemplatesDTO carries a schema version and a list of ConfigDetails, and each
 * ConfigDetails groups V3 attribute templates under a config type. pluginType and generationId
 * stay out of JSON, and pluginType must be set in code because it selects the access-control
 * namespace.
 */
package com.cyvira.config.snapshotprovider.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.config.servers.cpserver.SmsConstants;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

/**
 * The literal "PluginV3" equals PluginInfoResourceType.PLUGININFO_V3_TYPE.
 */
@Type(value = "PluginV3", path = "/config/snapshotproviders/supportedplugins/{id}")
@JsonInclude(Include.NON_NULL)
public class PluginInfoDTOV3 extends CyviRaResource implements Authorizable {
	
	@Id
	private String id;
	@JsonIgnore
	private Integer generationId;	
	/**
	 * The nesting runs from ConfigTemplatesDTO to ConfigDetails for each config type, then to
	 * ConfigTemplateV3DTO for each attribute.
	 */
	private List<ConfigTemplatesDTO> configTemplates;
	private String displayName;
	private Boolean multipleConfigs;
	private String name;
	private Boolean onHost;	
	private List<String> category;
	private String version;
	
	private Integer pluginInstanceCount;
	
	/**
	 * Because JSON never reads or writes this field, a deserialized instance has it null until
	 * code sets it.
	 */
	@JsonIgnore
	private String pluginType;
	
	/**
	 * @param name : name of plugin
	 */
	public PluginInfoDTOV3(String name){
		this.name = name;
		this.id = name;
	}
	
	public PluginInfoDTOV3() {}
	
	/**
	 * @return displayName :displayName
	 */
	public String getDisplayName(){
		return displayName;
	}
	
	/**
	 * @param displayName : displayName to be set
	 */
	public void setDisplayName(String displayName){
		this.displayName=displayName;
	}
	
	/**
	 * @return isMultipleConfigs :isMultipleConfigs
	 */
	public Boolean getMultipleConfigs(){
		return multipleConfigs;
	}

	/**
	 * @param isMultipleConfigs : value to set
	 */
	public void setMultipleConfigs(Boolean isMultipleConfigs){
		this.multipleConfigs=isMultipleConfigs;
	}
	
	public String getName(){
		return name;
	}
	
	public void setName(String name){
		this.name=name;
	}
	
	public Boolean getOnHost(){
		return onHost;
	}
	
	public void setOnHost(Boolean onHost){
		this.onHost=onHost;
	}
	
	/**
	 * @return the category
	 */
	public List<String> getCategory() {
		return category;
	}

	/**
	 * @param category the category to set
	 */
	public void setCategory(List<String> category) {
		this.category = category;
	}

	public String getVersion(){
		return version;
	}
	
	public void setVersion(String version){
		this.version=version;
	}
	
	public Integer getGenerationId() {
		return generationId;
	}
	
	public void setGenerationId(Integer integer) {
		this.generationId = integer;
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public Integer getPluginInstanceCount() {
		return pluginInstanceCount;
	}

	public void setPluginInstanceCount(Integer pluginInstanceCount) {
		this.pluginInstanceCount = pluginInstanceCount;
	}

	/**
	 * @return the configTemplates
	 */
	public List<ConfigTemplatesDTO> getConfigTemplates() {
		return configTemplates;
	}

	/**
	 * @param configTemplates the configTemplates to set
	 */
	public void setConfigTemplates(List<ConfigTemplatesDTO> configTemplates) {
		this.configTemplates = configTemplates;
	}
	
		
	/**
	 *
	 * @return plugintype
	 */
	public String getPluginType() {
		return pluginType;
	}
	
	/**
	 *
	 * @param pluginType : set
	 */
	public void setPluginType(String pluginType) {
		this.pluginType = pluginType;
	}

	@Override
	@JsonIgnore
	public Namespace getNamespace() {
		return SmsConstants.getSmsBaseNamespace(pluginType);
	}

}
