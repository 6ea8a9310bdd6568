/*
 * Maps an XML element carrying a single "Name" attribute, with a copy constructor that copies it.
 */
package com.cyvira.cloudstore.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class SwiftRegion {
	@XmlAttribute(name = "Name")
	private String name;
	
	public SwiftRegion() {
	    
	}

	/**
	 * A null argument leaves the name null.
	 */
	public SwiftRegion(SwiftRegion other) {
	    if (other != null) {
	        this.name = other.name;
	    }
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String value) {
		this.name = value;
	}
}
