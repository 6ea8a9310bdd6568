/*
 * Groups the AUTH_URL entries for one location, named by the Location_Name attribute.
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
@XmlType(name = "", propOrder = {
	    "authurl"
	})
public class AuthUrls {

    @XmlElement(name = "AUTH_URL")
    private List<AuthUrl> authurl;
    
    @XmlAttribute(name = "Location_Name")
    private String locationName;

	public AuthUrls()
	{
	}
	
	// Each AuthUrl is copied through its own copy constructor. A source without a list yields an
	// empty list, while a null source leaves the list null.
	public AuthUrls(AuthUrls other)
	{
		if (other!=null)
		{
			this.locationName = other.locationName;
			this.authurl = new ArrayList<AuthUrl>();
			if(other.authurl!=null)
				for(AuthUrl temp : other.authurl)
					this.authurl.add(new AuthUrl(temp));
		}
	}
	
	
	// Never returns null: a missing list is replaced by a stored empty one that callers can add
	// to.
	public List<AuthUrl> getAuthurl() {
		if(authurl == null)
			authurl = new ArrayList<AuthUrl>();
		return this.authurl;
	}

	public void setAuthurl(List<AuthUrl> authurl) {
		this.authurl = authurl;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String value) {
		this.locationName = value;
	}

}
