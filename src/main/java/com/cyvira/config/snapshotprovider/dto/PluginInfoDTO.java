/*
 * Describes a supported plugin as a Plugin resource under the supportedplugins path. It holds the
 * plugin's name, display name and version, flags for multiple configurations and on-host use, an
 * instance count, and a flat list of attribute templates. Null fields are omitted, and the
 * generation id stays out of JSON.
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
 * The literal "Plugin" equals PluginInfoResourceType.PLUGININFO_TYPE.
 */
@Type(value = "Plugin", path = "/config/snapshotproviders/supportedplugins/{id}")
@JsonInclude(Include.NON_NULL)
public class PluginInfoDTO extends CyviRaResource implements Authorizable {
	
	@Id
	private String id;
	/**
	 * Because this is not part of the JSON body, only code that builds this object can set or read
	 * it.
	 */
	@JsonIgnore
	private Integer generationId;	
	/**
	 * Each element describes one configurable attribute in the ConfigTemplateDTO form, not the
	 * ConfigTemplateV3DTO form.
	 */
	private List<ConfigTemplateDTO> configinstanceAttributesArray;
	private String displayName;
	private Boolean multipleConfigs;
	private String name;
	private Boolean onHost;	
	private String version;
	
	private Integer pluginInstanceCount;	
	
	/**
	 * @param name : name of plugin
	 */
	public PluginInfoDTO(String name){
		this.name = name;
		this.id = name;
	}
	
	/**
	 * Leaves every field null until setters or deserialization fill it.
	 */
	public PluginInfoDTO() {}
	
	/**
	 * @return configinstanceAttributesArray :getConfiginstanceAttributesArray
	 */
	public List<ConfigTemplateDTO> getConfiginstanceAttributesArray(){
		return configinstanceAttributesArray;
	}
	
	/**
	 * @param configTemplates : configinstanceAttributesArray to be set
	 */
	public void setConfiginstanceAttributesArray(List<ConfigTemplateDTO> configTemplates){
		this.configinstanceAttributesArray=configTemplates;
	}
	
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

	@Override
	public Namespace getNamespace() {
		// Authorization always gets the same plugins namespace, because nothing in this object
		// affects it.
		return SmsConstants.PLUGINS_BASE_NAMESPACE;
	}

}
