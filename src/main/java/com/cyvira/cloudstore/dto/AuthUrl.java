/*
 * Holds one authentication endpoint as XML attributes: identifier, URL, auth version and name. As
 * a root element it can be marshalled on its own as AUTH_URL. It also appears as the repeated
 * entries inside AuthUrls.
 */
package com.cyvira.cloudstore.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "AUTH_URL")
public class AuthUrl {

    @XmlAttribute(name = "Identifier")
    protected String identifier;
    
    @XmlAttribute(name = "URL")
    protected String url;
    
    @XmlAttribute(name = "AuthVersion")
    protected String authVersion;

    @XmlAttribute(name = "Name")
    protected String name;
    
	public AuthUrl()
	{
	}
	
	/**
	 * Copies the four attributes; a null source leaves them all null.
	 */
	public AuthUrl(AuthUrl other)
	{
		if(other!=null)
		{
			this.identifier = other.identifier;
			this.url = other.url;
			this.authVersion = other.authVersion;
			this.name = other.name;
		}
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String value) {
		this.identifier = value;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String value) {
		this.url = value;
	}

	public String getAuthVersion() {
		return authVersion;
	}

	public void setAuthVersion(String value) {
		this.authVersion = value;
	}
}
