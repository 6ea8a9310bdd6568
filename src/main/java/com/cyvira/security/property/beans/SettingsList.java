/*
 * Wraps a list of SettingData. The constructor and the setter keep the given list reference
 * itself, so later changes to that list show through getProperties.
 */
package com.cyvira.security.property.beans;

import java.util.List;

public class SettingsList {
	
	private List<SettingData> properties;

	public SettingsList(List<SettingData> properties) {
		this.properties = properties;
	}
	
	public List<SettingData> getProperties() {
		return properties;
	}

	public void setProperties(List<SettingData> properties) {
		this.properties = properties;
	}

	@Override
	public String toString() {
		return "SettingsList [properties=" + properties + "]";
	}
}
