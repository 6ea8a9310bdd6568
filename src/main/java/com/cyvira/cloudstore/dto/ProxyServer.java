/*
 * Carries one proxy setting for XML binding: type, host, port and tunnel as attributes, and
 * AuthDetail child elements. Instances come from the no-argument constructor, the copy constructor
 * or unmarshalling. Two pairs of accessors share the tunnel field, and two getters share the auth
 * list, only one of which creates it.
 */
package com.cyvira.cloudstore.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "" , propOrder = {"ip", "port", "portDefault", "type", "typeDefault", "authDetailList"})
public class ProxyServer {
    
    // Type, host and port start as "", "" and "0", and the tunnel starts as "2"; both default
    // fields start null.
    @XmlAttribute(name = "ProxyType")
    private String type = "";
    
    @XmlAttribute(name = "ProxyTypeDefault")
    private String typeDefault;
    
    @XmlAttribute(name = "ProxyHost")
    private String ip = "";
    @XmlAttribute(name = "ProxyPort")
    private String port = "0";
    
    @XmlAttribute(name = "ProxyPortDefault")
    private String portDefault;
    
    @XmlAttribute(name = "ProxyTunnel")
    private String tunnel = "2";
    
    @XmlElement(name = "AuthDetail")
    private List<AuthDetail> authDetailList;
    
    public ProxyServer(){
        
    }

    // With a null source, every field keeps its initial value and the auth list stays null.
    public ProxyServer(ProxyServer other) {
        if(other != null) {
            this.type = other.type;
            this.typeDefault = other.typeDefault;
            this.ip = other.ip;
            this.port = other.port;
            this.portDefault = other.portDefault;
            this.tunnel = other.tunnel;
            // Otherwise the copy always ends with a non-null list. It is empty when the source
            // list is null, and each entry is a new AuthDetail built from the source entry.
            authDetailList = new ArrayList<AuthDetail>();
            if(other.getAuthDetailList() != null) {
                this.authDetailList = new ArrayList<AuthDetail>();
                for(AuthDetail authDetail : other.getAuthDetailList()) {
                    this.authDetailList.add(new AuthDetail(authDetail));
                }
            }
        }
    }
    
    public void setIp(String ip) {
        this.ip = ip;
    }
    
    public String getTunnel() {
        return tunnel;
    }

    public void setTunnel(String tunnel) {
        this.tunnel = tunnel;
    }

    public List<AuthDetail> getAuthDetailList() {
        return authDetailList;
    }

    public void setAuthDetailList(List<AuthDetail> authDetailList) {
        this.authDetailList = authDetailList;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getIp() {
        return ip;
    }

    public String getPort() {
        // A null or empty port is replaced by "0" and stored. So setPort("") followed by getPort()
        // returns "0" and leaves the field at "0".
        if (port == null || port.isEmpty()){
            port = "0";
        }
        return port;
    }

    public void setPort(String value) {
        this.port = value;
    }
    
    public void setProxyTunnel(String value) {
        this.tunnel = value;
    }
    
    public String getProxyTunnel() {
        return tunnel;
    }
    
    // Unlike getAuthDetailList, which can return null, this creates and stores an empty list
    // first, so addProxyAuthDetail always has a list to add to.
    public List<AuthDetail> getProxyAuthDetailList() {
        if (this.authDetailList == null) {
           this.authDetailList = new ArrayList<AuthDetail>();
        }
        return this.authDetailList;
    }
    
    public void addProxyAuthDetail(AuthDetail authDetail) {
        getProxyAuthDetailList().add(authDetail);
    }

    public String getTypeDefault() {
        return typeDefault;
    }

    public void setTypeDefault(String typeDefault) {
        this.typeDefault = typeDefault;
    }

    public String getPortDefault() {
        return portDefault;
    }

    public void setPortDefault(String portDefault) {
        this.portDefault = portDefault;
    }
    
}
