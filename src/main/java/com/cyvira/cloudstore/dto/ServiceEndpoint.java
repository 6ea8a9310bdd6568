package com.cyvira.cloudstore.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class ServiceEndpoint {

    /**
     * urlStyle can be read and written through two pairs of methods, getUrlStyle/setUrlStyle and
     * getURLStyle/setURLStyle, so a change through either pair is seen by both.
     */
    @XmlAttribute(name = "URLStyle")
    private String urlStyle;
    @XmlAttribute(name = "NonResolvableEndpoint")
    private String nonResolvableEndpoint;
    /**
     * The ports are kept as strings, with no default and no check, so a missing attribute leaves
     * null and callers must parse the value themselves.
     */
    @XmlAttribute(name = "HttpPort")
    private String httpPort;
    @XmlAttribute(name = "HttpsPort")
    private String httpsPort;
    @XmlAttribute(name = "ServiceHost")
    private String serviceHost;
    @XmlAttribute(name = "Endpoint")
    private String endpoint;
    /**
     * glacierserviceHost can be read through getGlacierserviceHost and getGlacierServiceHost, and
     * written through setGlacierserviceHost and setGalcierServiceHost. All four use this one
     * field, so callers may use either name.
     */
    @XmlAttribute(name = "GlacierServiceHost")
    private String glacierserviceHost;
    @XmlAttribute(name = "STSServiceHost")
    private String stsServiceHost;

    public ServiceEndpoint() {
    }

    /**
     * Copies all eight fields. All of them are strings, so the copy is independent of the source.
     * A null source leaves every field null.
     */
    public ServiceEndpoint(ServiceEndpoint other) {
        if (other != null) {
            this.urlStyle = other.urlStyle;
            this.nonResolvableEndpoint = other.nonResolvableEndpoint;
            this.httpPort = other.httpPort;
            this.httpsPort = other.httpsPort;
            this.serviceHost = other.serviceHost;
            this.endpoint = other.endpoint;
            this.glacierserviceHost = other.glacierserviceHost;
            this.stsServiceHost = other.stsServiceHost;
        }
    }

    /**
     *  Gets the value of the urlStyle property.
     *
     *  @return possible object is {value}
     */
    public String getUrlStyle() {
        return urlStyle;
    }

    /**
     *  Sets the value of the urlStyle property.
     *
     *  @param urlStyle allowed object is {value}
     */
    public void setUrlStyle(String urlStyle) {
        this.urlStyle = urlStyle;
    }

    /**
     *  Gets the value of the nonResolvableEndpoint property.
     *
     *  @return possible object is {value}
     */
    public String getNonResolvableEndpoint() {
        return nonResolvableEndpoint;
    }

    /**
     *  Sets the value of the nonResolvableEndpoint property.
     *
     *  @param nonResolvableEndpoint allowed object is {value}
     */
    public void setNonResolvableEndpoint(String nonResolvableEndpoint) {
        this.nonResolvableEndpoint = nonResolvableEndpoint;
    }

    /**
     * Gets the value of the glacierserviceHost property.
     *
     * @return possible object is {value}
     */
    public String getGlacierserviceHost()
    {
        return glacierserviceHost;
    }

    /**
     * Sets the value of the glacierserviceHost property.
     *
     * @param glacierserviceHost allowed object is {value}
     */
    public void setGlacierserviceHost(String glacierserviceHost)
    {
        this.glacierserviceHost = glacierserviceHost;
    }

    /**
     * Gets the value of the uRLStyle property.
     *
     * @return possible object is {value}
     */
    public String getURLStyle() {
        return urlStyle;
    }

    /**
     * Sets the value of the uRLStyle property.
     *
     * @param value allowed object is {value}
     */
    public void setURLStyle(String value) {
        this.urlStyle = value;
    }

    /**
     * Gets the value of the httpPort property.
     *
     * @return possible object is {value}
     */
    public String getHttpPort() {
        return httpPort;
    }

    /**
     * Sets the value of the httpPort property.
     *
     * @param value
     * allowed object is {value}
     *
     */
    public void setHttpPort(String value) {
        this.httpPort = value;
    }

    /**
     * Gets the value of the httpsPort property.
     *
     * @return possible object is {value}
     */
    public String getHttpsPort() {
        return httpsPort;
    }

    /**
     * Sets the value of the httpsPort property.
     *
     * @param value allowed object is {value}
     */
    public void setHttpsPort(String value) {
        this.httpsPort = value;
    }

    /**
     * Gets the value of the serviceHost property.
     *
     * @return possible object is {value}
     */
    public String getServiceHost() {
        return serviceHost;
    }

    /**
     * Sets the value of the serviceHost property.
     *
     * @param value allowed object is {value}
     */
    public void setServiceHost(String value) {
        this.serviceHost = value;
    }

    /**
     * Gets the value of the endpoint property.
     *
     * @return possible object is {value}
     */
    public String getEndpoint() {
        return endpoint;
    }

    /**
     * Sets the value of the endpoint property.
     *
     * @param value allowed object is {value}
     */
    public void setEndpoint(String value) {
        this.endpoint = value;
    }

    /**
     * Gets the value of the glacierServiceHost property.
     *
     * @return possible object is {@value}
     */
    public String getGlacierServiceHost() {
        return glacierserviceHost;
    }

    /**
     * Sets the value of the glacierServiceHost property.
     *
     * @param value allowed object is {@value}
     */
    public void setGalcierServiceHost(String value) {
        this.glacierserviceHost = value;
    }
    
    /**
     * Gets the value of the stsServiceHost property.
     *
     * @return possible object is {@value}
     */
    public String getstsServiceHost(){
        return stsServiceHost;        
    }
    
    /**
     * Sets the value of the stsServiceHost property.
     *
     * @param stsServiceHost allowed object is {@value}
     */    
    public void setstsServiceHost(String stsServiceHost){
        this.stsServiceHost = stsServiceHost;
    }
}
