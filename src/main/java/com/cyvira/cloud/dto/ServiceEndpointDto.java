package com.cyvira.cloud.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * All fields are attributes with no defaults, so each stays null when absent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class ServiceEndpointDto {

    @XmlAttribute(name = "Endpoint")
    private String endpoint;
    /**
     * The field spells "glacierserviceHost" with a lower-case s, and its accessors follow that
     * spelling, unlike RegionDto.
     */
    @XmlAttribute(name = "GlacierServiceHost")
    private String glacierserviceHost;
    @XmlAttribute(name = "STSServiceHost")
    private String stsServiceHost;
    /**
     * Ports are kept as strings; callers must parse them and handle null or non-numeric text.
     */
    @XmlAttribute(name = "HttpPort")
    private String httpPort;
    @XmlAttribute(name = "HttpsPort")
    private String httpsPort;
    @XmlAttribute(name = "ServiceHost")
    private String serviceHost;
    @XmlAttribute(name = "URLStyle")
    private String urlStyle;
    @XmlAttribute(name = "NonResolvableEndpoint")
    private String nonResolvableEndpoint;
    /**
     * Gets the value of the urlStyle property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUrlStyle() {
        return urlStyle;
    }

    /**
     * Sets the value of the urlStyle property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUrlStyle(String value) {
        this.urlStyle = value;
    }

    /**
     * Gets the value of the httpPort property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHttpPort() {
        return httpPort;
    }
    public String getNonResolvableEndpoint() {
        return nonResolvableEndpoint;
    }

    public void setNonResolvableEndpoint(String value) {
        this.nonResolvableEndpoint = value;
    }
    /**
     * Sets the value of the httpPort property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHttpPort(String value) {
        this.httpPort = value;
    }

    /**
     * Gets the value of the httpsPort property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHttpsPort() {
        return httpsPort;
    }

    /**
     * Sets the value of the httpsPort property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHttpsPort(String value) {
        this.httpsPort = value;
    }

    /**
     * Gets the value of the serviceHost property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getServiceHost() {
        return serviceHost;
    }

    /**
     * Sets the value of the serviceHost property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setServiceHost(String value) {
        this.serviceHost = value;
    }

    /**
     * Gets the value of the endpoint property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEndpoint() {
        return endpoint;
    }

    /**
     * Sets the value of the endpoint property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEndpoint(String value) {
        this.endpoint = value;
    }

    /**
     * Gets the value of the glacierserviceHost property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGlacierserviceHost() {
        return glacierserviceHost;
    }

    /**
     * Sets the value of the glacierserviceHost property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGlacierserviceHost(String value) {
        this.glacierserviceHost = value;
    }
    
    /**
     * Gets the value of the stsServiceHost property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getstsServiceHost() {
        return stsServiceHost;
    }

    /**
     * Sets the value of the stsServiceHost property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setstsServiceHost(String value) {
        this.stsServiceHost = value;
    }

}
