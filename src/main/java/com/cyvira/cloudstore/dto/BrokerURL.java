/*
 * Describes the broker that an Auth entry uses: its URL, service endpoint, credential expiry time
 * and URL parameters, written as child elements in that order.
 */
package com.cyvira.cloudstore.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
	    "url",
	    "serviceEndpoint",
	    "credsExpiryTime",
	    "urlParams"
	})
public class BrokerURL {

    @XmlElement(name = "URL")
    private String url;
    
    @XmlElement(name = "ServiceEndpoint")
    private String serviceEndpoint;
    
    @XmlElement(name = "CredsExpiryTime")
    private String credsExpiryTime;
    
    @XmlElement(name = "URLParams")
    private List<URLParams> urlParams;

	public BrokerURL()
	{
	}
	
	// The source must not be null, because its fields are read without a check. URL parameters are
	// copied one by one into a new list. When the source has none, the list stays null rather than
	// becoming empty.
	public BrokerURL(BrokerURL other)
	{
		this.url = other.url;
		this.serviceEndpoint = other.serviceEndpoint;
		this.credsExpiryTime = other.credsExpiryTime;
		if(other.getURLParams()!=null)
		{
			this.urlParams = new ArrayList<URLParams>();
			if(other.getURLParams()!=null)
				for(URLParams temp : other.getURLParams())
					this.urlParams.add(new URLParams(temp));
		}
	}
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String value) {
		this.url = value;
	}

	public String getServiceEndpoint() {
		return serviceEndpoint;
	}

	public void setServiceEndpoint(String value) {
		this.serviceEndpoint = value;
	}

	public String getCredsExpiryTime() {
		return credsExpiryTime;
	}

	public void setCredsExpiryTime(String value) {
		this.credsExpiryTime = value;
	}

	// Returns the stored list itself, which is null when no parameters were set.
	public List<URLParams> getURLParams() {
		return this.urlParams;
	}
	
	public void setURLParams(List<URLParams> urlParams) {
		this.urlParams = urlParams;
	}
}
