/*
 * Wraps one domain configured under a plugin instance as a configuredDomain resource, whose path
 * is built from pluginType and instanceId. The domain attributes are held as the abstract
 * DomainsAttributesDTO and written under the key "domain". pluginType is kept out of JSON and
 * serves only to pick the access-control namespace.
 */
package com.cyvira.config.snapshotprovider.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.config.servers.cpserver.SmsConstants;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbserialize.resource.CyviRaResource;

@Type(value = "configuredDomain", path = "/config/snapshotproviders/configuredplugins/{pluginType}/instances/{instanceId}/configureddomains")
@JsonInclude(value = Include.NON_EMPTY, content = Include.NON_NULL)
public class ConfiguredDomainResourceDTO extends CyviRaResource implements Authorizable {

	@Id
	@EnableNBFilter
	@JsonProperty(value = "id")
	private String id;

	@JsonIgnore
	private String pluginType;

	/**
	 * Declared as the abstract type, so the concrete subclass stored here decides which attributes
	 * appear in the output.
	 */
	@JsonProperty(value = "domain")
	@EnableNBFilter
	private DomainsAttributesDTO domainData;

	public DomainsAttributesDTO getDomainData() {
		return domainData;
	}

	public void setDomainData(DomainsAttributesDTO domainData) {
		this.domainData = domainData;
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

	/**
	 * Jackson never fills pluginType, so code must set it before this is called.
	 */
	@Override
	@JsonIgnore
	public Namespace getNamespace() {
		return SmsConstants.getServiceDomainBaseNamespace(pluginType);
	}

}
