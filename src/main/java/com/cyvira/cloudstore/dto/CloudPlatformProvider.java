/*
 * Binds one platform provider entry: a Description element, a repeated ServiceProvider element,
 * and the API type, API version, display name and DPA version as attributes. The copy constructor
 * duplicates the service provider list entry by entry. The list getter creates that list on
 * demand, so callers can always append to it.
 */
package com.cyvira.cloudstore.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType (value = XmlAccessType.FIELD)
@XmlType (name = "", propOrder =
{
    "apiType", "apiVersion", "description", "serviceProvider"
})
public class CloudPlatformProvider {

	public CloudPlatformProvider() {}
	
	// With a non-null source, the copy always gets its own list, empty if the source had none, so
	// later changes to either list do not reach the other. Each entry is rebuilt through its copy
	// constructor. A null source leaves every field null.
	public CloudPlatformProvider(CloudPlatformProvider platformProvider) {
		if (platformProvider != null) {
			this.description = platformProvider.description;
			this.serviceProvider = new ArrayList<ServiceProvider>();
							if (platformProvider.serviceProvider != null) {
											for (ServiceProvider temp : platformProvider.serviceProvider) {
												this.serviceProvider.add(new ServiceProvider(temp));
											}
							}
			this.apiType = platformProvider.apiType;
			this.apiVersion = platformProvider.apiVersion;
			this.displayName = platformProvider.displayName;
			this.dpaVersion = platformProvider.dpaVersion;
		}
	}

	@XmlElement (name = "Description")
	private String description;
	@XmlElement (name = "ServiceProvider")
	private List<ServiceProvider> serviceProvider;
	@XmlAttribute (name = "APIType")
	private String apiType;
	@XmlAttribute (name = "APIVersion")
	private String apiVersion;
	@XmlAttribute (name = "DisplayName")
	private String displayName;
	@XmlAttribute (name = "DPAVersion")
	private String dpaVersion;

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	// Stores the given list itself, so later changes the caller makes to that list show up here.
	public void setServiceProvider(List<ServiceProvider> serviceProvider) {
		this.serviceProvider = serviceProvider;
	}
	
	// Returns the same list object on every call. It creates an empty one only when the field is
	// null, as after the no-argument constructor or setServiceProvider(null).
	public List<ServiceProvider> getServiceProvider() {
		if (serviceProvider == null) {
			serviceProvider = new ArrayList<ServiceProvider>();
		}
		return this.serviceProvider;
	}
	public String getApiType() {
		return apiType;
	}

	public void setApiType(String value) {
		this.apiType = value;
	}

	public String getApiVersion() {
		return apiVersion;
	}

	public void setApiVersion(String value) {
		this.apiVersion = value;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String value) {
		this.displayName = value;
	}

	public String getDpaVersion() {
		return dpaVersion;
	}

	public void setDpaVersion(String value) {
		this.dpaVersion = value;
	}
}
