/*
 * Holds one cloud instance entry as JAXB reads it from or writes it to XML using field binding.
 * The description and three nested objects become child elements in the fixed order Description,
 * AUTH_URL, ServiceEndpoint, RegionList. The name, API type, provider identifier and two flags
 * become attributes. The copy constructor builds fresh nested objects and copies the scalar
 * fields. The version exists only in memory: it is set through the versioning interface, and JAXB
 * neither reads nor writes it.
 */
package com.cyvira.cloudstore.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType (value = XmlAccessType.FIELD)
@XmlType (name = "", propOrder =
{
    "description", "authUrl", "serviceEndpoint", "regionList"
})
public class CloudInstance implements CloudSupportVersioning {

	public CloudInstance() {
	
	}
	
	// A null source leaves every field at its initializer value: empty strings, "false" flags and
	// null nested objects. Field initializers run before this body, so a non-null source
	// overwrites them, even with null. A null nested object in the source stays null in the copy.
	// A non-null one is rebuilt through its own copy constructor, so the copy and the source do
	// not share that object.
	public CloudInstance(CloudInstance cloudInstance) {
		if (cloudInstance != null) {
			this.description = cloudInstance.description;
			if(cloudInstance.serviceEndpoint!=null) {
				this.serviceEndpoint = new ServiceEndpoint(cloudInstance.serviceEndpoint);
			}
			if(cloudInstance.regionList!=null) {
				this.regionList = new RegionList(cloudInstance.regionList);
			}
			this.name = cloudInstance.name;
			this.apiType = cloudInstance.apiType;
			this.providerIdentifier = cloudInstance.providerIdentifier;
			this.customizable = cloudInstance.customizable;
			this.defaultinstance = cloudInstance.defaultinstance;
			// The version is copied as well, so a copy keeps an in-memory version that an XML
			// round trip would lose.
			this.version = cloudInstance.version;
			if(cloudInstance.authUrl!=null) {
				this.authUrl = new AuthUrl(cloudInstance.authUrl);
			}
		}
	}
	@XmlElement (name = "Description")
	private String description = "";
	@XmlElement (name = "AUTH_URL")
	private AuthUrl authUrl;
	@XmlElement (name = "ServiceEndpoint")
	private ServiceEndpoint serviceEndpoint;
	@XmlElement (name = "RegionList")
	private RegionList regionList;
	@XmlAttribute (name = "Name")
	private String name = "";
	@XmlAttribute (name = "APIType")
	private String apiType= "";
	@XmlAttribute (name = "ProviderIdentifier")
	private String providerIdentifier= "";
	// Customizable and Default hold text such as "false", not booleans, so callers compare
	// strings.
	@XmlAttribute (name = "Customizable")
	private String customizable = "false";
	@XmlAttribute (name = "Default")
	private String defaultinstance = "false";
	// Excluded from XML binding. Within this class, only setVersion or the copy constructor fill
	// it, so an unmarshalled instance has null here.
	@XmlTransient
	private String version;

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	public void setServiceEndpoint(ServiceEndpoint serviceEndpoint) {
		this.serviceEndpoint = serviceEndpoint;
	}

	public void setRegionList(RegionList regionList) {
		this.regionList = regionList;
	}
		
	public ServiceEndpoint getServiceEndpoint() {
		return serviceEndpoint;
	}

	public RegionList getRegionList() {
		return regionList;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getApiType() {
		return apiType;
	}

	public void setApiType(String value) {
		this.apiType = value;
	}

	public String getProviderIdentifier() {
		return providerIdentifier;
	}

	public void setProviderIdentifier(String value) {
		this.providerIdentifier = value;
	}

	public String getCustomizable() {
		return customizable;
	}

	public void setCustomizable(String value) {
		this.customizable = value;
	}

	public String getDefaultinstance() {
		return defaultinstance;
	}

	public void setDefaultinstance(String value) {
		this.defaultinstance = value;
	}
	
	public AuthUrl getAuthUrl() {
		return authUrl;
	}

	public void setAuthUrl(AuthUrl authUrl) {
		this.authUrl = authUrl;
	}

	@Override
	public String getVersion() {
		return version;
	}

	@Override
	public void setVersion(String version) {
		this.version = version;
	}
	
}
