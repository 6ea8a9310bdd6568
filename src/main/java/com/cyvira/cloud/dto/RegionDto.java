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
public class RegionDto {

    /**
     * Fields are protected, so subclasses can reach them directly without the accessors.
     */
    @XmlAttribute(name = "Identifier")
    protected String identifier;
    @XmlAttribute(name = "Name")
    protected String name;
    @XmlAttribute(name = "ServiceHost")
    protected String serviceHost;
    @XmlAttribute(name = "GlacierServiceHost")
    protected String glacierServiceHost;
    @XmlAttribute(name = "STSServiceHost")
    protected String stsServiceHost;

    /**
     * Gets the value of the identifier property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIdentifier() {
        return identifier;
    }

    /**
     * Sets the value of the identifier property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIdentifier(String value) {
        this.identifier = value;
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
     * Gets the value of the glacierServiceHost property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGlacierServiceHost() {
        return glacierServiceHost;
    }

    /**
     * Sets the value of the glacierServiceHost property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGlacierServiceHost(String value) {
        this.glacierServiceHost = value;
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
