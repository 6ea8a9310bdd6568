package com.cyvira.cloud.dto;

import com.github.dozermapper.core.Mapping;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "ip",
    "port",
    "portDefault",
    "type",
    "typeDefault",
    "authDetailList"
})
public class ProxyServerDto {

    // Defaults apply when the attribute is missing: type "None", empty host, port "0" and tunnel
    // "2", all as strings.
    @XmlAttribute(name = "ProxyType")
    private String type="None";
    // The two *Default fields have no initial value and stay null when absent.
    @XmlAttribute(name = "ProxyTypeDefault")
    private String typeDefault;
    @XmlAttribute(name = "ProxyHost")
    private String ip="";
    @XmlAttribute(name = "ProxyPort")
    private String port="0";
    @XmlAttribute(name = "ProxyPortDefault")
    private String portDefault;
    // tunnel is bound but not listed in propOrder; JAXB does not order attributes, so only element
    // fields matter there.
    @XmlAttribute(name = "ProxyTunnel")
    private String tunnel="2";
    // Stays null when no AuthDetail elements are present.
    @XmlElement(name = "AuthDetail")
    private List<AuthDetailDto> authDetailList;
    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setType(String value) {
        this.type = value;
    }

    /**
     * Gets the value of the typeDefault property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTypeDefault() {
        return typeDefault;
    }

    /**
     * Sets the value of the typeDefault property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTypeDefault(String value) {
        this.typeDefault = value;
    }

    /**
     * Gets the value of the ip property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIp() {
        return ip;
    }

    /**
     * Sets the value of the ip property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIp(String value) {
        this.ip = value;
    }

    /**
     * Gets the value of the port property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPort() {
        return port;
    }

    /**
     * Sets the value of the port property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPort(String value) {
        this.port = value;
    }

    /**
     * Gets the value of the portdefault property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPortDefault() {
        return portDefault;
    }

    /**
     * Sets the value of the portdefault property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPortDefault(String value) {
        this.portDefault = value;
    }

    /**
     * Gets the value of the tunnel property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTunnel() {
        return tunnel;
    }

    /**
     * Sets the value of the tunnel property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTunnel(String value) {
        this.tunnel = value;
    }

	// The Dozer mapping string must match the field name.
	@Mapping("authDetailList")
	public List<AuthDetailDto> getAuthDetailList() {
		return authDetailList;
	}

	public void setAuthDetailList(List<AuthDetailDto> authDetailList) {
		this.authDetailList = authDetailList;
	}

}
