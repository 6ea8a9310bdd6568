/*
 * Describes one configured plugin instance as a plugininstance resource for output. It holds the
 * instance's id, a key/value configuration list, status, error message, schema version, host name
 * and deployment location. The constructor prepares the serialization settings and an empty
 * attribute list. The plugin type stays out of JSON and chooses the access-control namespace.
 */
package com.cyvira.config.snapshotprovider.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.SerializationSettings;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.config.servers.cpserver.SmsConstants;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.validator.constraints.NotEmpty;

@Type(value=PluginInfoResourceType.CONFIGUREDPLUGININFO_TYPE)
@JsonInclude(Include.NON_NULL)
public class ConfiguredPluginOutDTO extends CyviRaResource implements Authorizable {
	
	@Id
	@NotEmpty
	@JsonProperty("id")
	private String id;

	@JsonIgnore
	private String pluginType;
	
	/**
	 * The constructor starts this list empty and the setter stores a copy, so later changes to the
	 * caller's list do not reach this one.
	 */
	@JsonProperty("configurationAttributes")
	private ArrayList<KeyValueDTO> configurationAttributes;
	
	@EnableNBFilter
	@JsonProperty("configId")
	private String configId;

	@JsonProperty("isDisable")
	private Boolean isDisable;
	
	@EnableNBFilter
	@JsonProperty("cloudpointHostname")
	private String cloudpointHostname;

	@EnableNBFilter
	@JsonProperty(value = "status")
	private String status;
	
	@JsonProperty(value = "errMsg")
	private String errMsg;

	/**
	 * Because this is a primitive, it is 0 when never set, and NON_NULL never leaves it out.
	 */
	@JsonProperty(value = "configSchemaVersion")
	private int configSchemaVersion;

	@JsonProperty(value = "deploymentLocation")
	private String deploymentLocation;
	

	public ConfiguredPluginOutDTO() {
		// Names configurationAttributes as an excluded relationship in this instance's JSON:API
		// serialization settings.
		this.setSerializationSettings(new SerializationSettings.Builder().excludedRelationships("configurationAttributes").build());
		// Starting with an empty list means getConfigurationAttributes returns a list even before
		// the setter runs.
		configurationAttributes = new ArrayList<>();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPluginType() {
		return pluginType;
	}

	public void setPluginType(String pluginType) {
		this.pluginType = pluginType;
	}

	public List<KeyValueDTO> getConfigurationAttributes() {
		return configurationAttributes;
	}

	public void setConfigurationAttributes(List<KeyValueDTO> configurationAttributes) {
		// Copying the argument means a null list throws NullPointerException. The getter returns
		// the internal list itself, so changes made through it are kept.
		this.configurationAttributes = new ArrayList<>(configurationAttributes);
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}	
	
	
	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public String getConfigId() {
		return configId;
	}

	public void setConfigId(String configId) {
		this.configId = configId;
	}

	public Boolean getIsDisable() {
		return isDisable;
	}

	public void setIsDisable(Boolean isDisable) {
		this.isDisable = isDisable;
	}
	
	public String getCloudpointHostname() {
		return cloudpointHostname;
	}

	public void setCloudpointHostname(String cloudpointHostname) {
		this.cloudpointHostname = cloudpointHostname;
	}

	public int getConfigSchemaVersion() {
		return configSchemaVersion;
	}

	public void setConfigSchemaVersion(int configSchemaVersion) {
		this.configSchemaVersion = configSchemaVersion;
	}

	public String getDeploymentLocation() {
		return deploymentLocation;
	}

	public void setDeploymentLocation(String deploymentLocation) {
		this.deploymentLocation = deploymentLocation;
	}

	@Override
	public Namespace getNamespace() {
		// Jackson never fills pluginType, so code must set it first, because the namespace is
		// derived from it.
		return SmsConstants.getSmsBaseNamespace(pluginType);
	}

}
