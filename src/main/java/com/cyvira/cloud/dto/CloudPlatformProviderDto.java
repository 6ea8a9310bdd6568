/*
 * Carries one cloud platform as JAXB reads and writes it. The API type, API version, display name
 * and DPA version are XML attributes; a Description child element comes first, then one
 * ServiceProvider child element for each entry of the provider list. With field access, JAXB binds
 * the annotated fields directly, so the getters and setters serve other code, not the XML binding.
 */
package com.cyvira.cloud.dto;

import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "apiType", "apiVersion", "description", "serviceProvider" })
public class CloudPlatformProviderDto {

    @XmlElement(name = "Description")
    private String description;

    // No wrapper element: each list entry becomes its own ServiceProvider element, and a null or
    // empty list writes none.
    @XmlElement(name = "ServiceProvider")
    private List<ServiceProviderDto> serviceProvider;

    @XmlAttribute(name = "APIType")
    private String apiType;

    @XmlAttribute(name = "APIVersion")
    private String apiVersion;

    @XmlAttribute(name = "DisplayName")
    private String displayName;

    @XmlAttribute(name = "DPAVersion")
    private String dpaVersion;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<ServiceProviderDto> getServiceProvider() {
        return serviceProvider;
    }

    public void setServiceProvider(List<ServiceProviderDto> serviceProvider) {
        this.serviceProvider = serviceProvider;
    }

    // Creates the list on first use, so a provider can be added to a new platform.
    public void addServiceProvider(ServiceProviderDto serviceProviderDto) {
        if (serviceProvider == null) {
            serviceProvider = new java.util.ArrayList<>();
        }
        // After setServiceProvider the field holds the caller's list itself, so an entry added
        // here also appears in that caller's list.
        serviceProvider.add(serviceProviderDto);
    }

    public String getApiType() {
        return apiType;
    }

    public void setApiType(String apiType) {
        this.apiType = apiType;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDpaVersion() {
        return dpaVersion;
    }

    public void setDpaVersion(String dpaVersion) {
        this.dpaVersion = dpaVersion;
    }
}
