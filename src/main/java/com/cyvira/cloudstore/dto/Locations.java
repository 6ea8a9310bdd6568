/*
 * Holds a repeated AUTH_URLS element as a list and copies it entry by entry.
 */
package com.cyvira.cloudstore.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType (value = XmlAccessType.FIELD)
@XmlType (name = "", propOrder =
{
    "authurls"
})
public class Locations {

	public Locations() {}

	// Each entry is rebuilt with the AuthUrls copy constructor into a list the copy owns. A null
	// source leaves the list null, and getAuthurls then creates an empty one on demand.
	public Locations(Locations locations) {
		if (locations != null) {
			this.authurls = new ArrayList<AuthUrls>();
			if (locations.authurls != null) {
				for (AuthUrls temp : locations.authurls) {
					this.authurls.add(new AuthUrls(temp));
				}
			}
		}
	}

	@XmlElement (name = "AUTH_URLS")
	private List<AuthUrls> authurls;

	public List<AuthUrls> getAuthurls() {

		if (authurls == null) {
			authurls = new ArrayList<AuthUrls>();
		}
		return this.authurls;
	}

	public void setAuthurls(List<AuthUrls> authurls) {
		this.authurls = authurls;
	}
}
