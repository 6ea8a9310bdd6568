/*
 * Bean holding one subscriber URI string, set and read through its accessor pair.
 */
package com.cyvira.security.property.beans;

public class SubscriberData {

	private String subScriberURI;
	
	public String getSubScriberURI() {
		return subScriberURI;
	}

	public void setSubScriberURI(String subScriberURI) {
		this.subScriberURI = subScriberURI;
	}
	
}
