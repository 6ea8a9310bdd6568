/*
 * Lists the authentication types for an alias as repeated Type elements, with the default named in
 * a Default attribute. getType(String) looks up one entry by its value.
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
	    "type"
	})
public class AuthTypes {

    @XmlElement(name = "Type")
    private List<Type> type;
    
    @XmlAttribute(name = "Default")
    private String authTypeDefault;

	public AuthTypes()
	{
		this.type = new ArrayList<Type>();
	}
	
	// A null source leaves the list null. Otherwise each Type is copied through its own
	// constructor, so the two lists share no entries.
	public AuthTypes(AuthTypes other)
	{
		if(other!=null)
		{
			this.type = new ArrayList<Type>();
			if(other.getType() != null)
				for(Type temp : other.getType())
					this.type.add(new Type(temp));
			this.authTypeDefault = other.authTypeDefault;
		}			
	}
	
		
	// Returns the first entry whose value equals name ignoring case, skipping entries with a null
	// value. It returns null when nothing matches or name is null. With values "Basic" and
	// "Token", getType("token") returns the second entry.
	public Type getType(String name) {
		Type authType = null; 
		if(type != null){
			for(Type t : type){
				if((t.getValue() != null) && (t.getValue().equalsIgnoreCase(name))){
					authType = t;
					break;
				}
			}
		}
		return authType;
	}

	// Stores and returns an empty list when none exists, so callers can add to the result.
	public List<Type> getType() {
		if(type == null)
			type = new ArrayList<Type>();
		return this.type;
	}

	public String getAuthTypeDefault() {
		return authTypeDefault;
	}

	public void setAuthTypeDefault(String authTypeDefault) {
		this.authTypeDefault = authTypeDefault;
	}
	
	public void setType(List<Type> type) {
		this.type = type;
	}
}
