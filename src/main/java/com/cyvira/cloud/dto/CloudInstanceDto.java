package com.cyvira.cloud.dto;

import com.github.dozermapper.core.Mapping;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"description", "authUrl", "serviceEndpoint", "regionList" 
})
public class CloudInstanceDto {

    // These initial values apply whenever the matching attribute is absent from the parsed
    // document, so an unparsed or partly parsed instance is never null for these strings.
    @XmlAttribute(name = "APIType")
    private String apiType="";
    // Flags are kept as the strings "false" or "true" rather than booleans, so comparisons must be
    // string comparisons.
    @XmlAttribute(name = "Customizable")
    private String customizable="false";
    @XmlAttribute(name = "Default")
    private String defaultinstance="false";
    @XmlAttribute(name = "Name")
    private String name="";
    @XmlAttribute(name = "ProviderIdentifier")
    private String providerIdentifier="";
    @XmlElement(name = "Description")
    private String description="";
    // The nested elements below have no initial value and stay null when absent.
    @XmlElement(name = "AUTH_URL")
    private AuthUrlDto authUrl;
    @XmlElement(name = "ServiceEndpoint")
    private ServiceEndpointDto serviceEndpoint;
    @XmlElement(name = "RegionList")
    private RegionListDto regionList;
    /**
     * Gets the value of the description property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the authurl property.
     * 
     * @return
     *     possible object is
     *     {@link AuthUrlDto }
     *     
     */
    @Mapping("authUrl")
    public AuthUrlDto getAuthUrl() {
        return authUrl;
    }

    /**
     * Sets the value of the authurl property.
     * 
     * @param value
     *     allowed object is
     *     {@link AuthUrlDto }
     *     
     */
    public void setAuthUrl(AuthUrlDto value) {
        this.authUrl = value;
    }

    /**
     * Gets the value of the serviceEndpoint property.
     * 
     * @return
     *     possible object is
     *     {@link ServiceEndpointDto }
     *     
     */
    @Mapping("serviceEndpoint")
    public ServiceEndpointDto getServiceEndpoint() {
        return serviceEndpoint;
    }

    /**
     * Sets the value of the serviceEndpoint property.
     * 
     * @param value
     *     allowed object is
     *     {@link ServiceEndpointDto }
     *     
     */
    public void setServiceEndpoint(ServiceEndpointDto value) {
        this.serviceEndpoint = value;
    }

    /**
     * Gets the value of the regionList property.
     * 
     * @return
     *     possible object is
     *     {@link RegionListDto }
     *     
     */
    @Mapping("regionList")
    public RegionListDto getRegionList() {
        return regionList;
    }

    /**
     * Sets the value of the regionList property.
     * 
     * @param value
     *     allowed object is
     *     {@link RegionListDto }
     *     
     */
    public void setRegionList(RegionListDto value) {
        this.regionList = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the apiType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getApiType() {
        return apiType;
    }

    /**
     * Sets the value of the apiType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setApiType(String value) {
        this.apiType = value;
    }

    /**
     * Gets the value of the providerIdentifier property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProviderIdentifier() {
        return providerIdentifier;
    }

    /**
     * Sets the value of the providerIdentifier property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProviderIdentifier(String value) {
        this.providerIdentifier = value;
    }

    /**
     * Gets the value of the customizable property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCustomizable() {
        return customizable;
    }

    /**
     * Sets the value of the customizable property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCustomizable(String value) {
        this.customizable = value;
    }

    /**
     * Gets the value of the defaultinstance property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDefaultinstance() {
        return defaultinstance;
    }

    /**
     * Sets the value of the defaultinstance property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDefaultinstance(String value) {
        this.defaultinstance = value;
    }

}
