/*
 * Binds a list of alias entries and the instance name they belong to. Each entry is written as an
 * Alias child element, and the name as the InstanceName attribute.
 */
package com.cyvira.cloudstore.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType (value = XmlAccessType.FIELD)
@XmlType (name = "", propOrder =
{
    "alias"
})
public class CloudInstanceAliasList {

	public CloudInstanceAliasList() {}
	
	// A non-null source always yields a non-null list, which is empty when the source's list is
	// null. Each alias is rebuilt through its copy constructor. A null source leaves both fields
	// null.
	public CloudInstanceAliasList(CloudInstanceAliasList cloudInstanceAliasList) {
		if (cloudInstanceAliasList != null) {
			this.alias = new ArrayList<Alias>();
							if (cloudInstanceAliasList.alias != null) {
											for (Alias temp : cloudInstanceAliasList.alias) {
												this.alias.add(new Alias(temp));
											}
							}
			this.instanceName = cloudInstanceAliasList.instanceName;
		}
	}

	@XmlElement (name = "Alias")
	private List<Alias> alias;
	@XmlAttribute (name = "InstanceName")
	private String instanceName;

	// Creates the list on first access and returns the live list. Callers add aliases by changing
	// the result rather than by calling setAlias.
	public List<Alias> getAlias() {
		if (alias == null) {
			alias = new ArrayList<Alias>();
		}
		return this.alias;
	}

	public void setAlias(List<Alias> alias) {
		this.alias = alias;
	}

	public String getInstanceName() {
		return instanceName;
	}

	public void setInstanceName(String value) {
		this.instanceName = value;
	}
}
