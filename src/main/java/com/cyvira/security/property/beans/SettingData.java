/*
 * Mutable bean for one setting: its key name, current value, fallback default and a time-to-live
 * in minutes. It can be built empty and filled through setters, or filled at once by the
 * four-argument constructor. Nothing is validated, so any field may be null.
 */
package com.cyvira.security.property.beans;

public class SettingData {
	
	private String keyName;
	private String keyValue;
	private String defaultValue;
	private Integer timeToLiveInMin;
	
	public SettingData() {}
	
	public SettingData(String keyName, String keyValue, String defaultValue,
			Integer timeToLiveInMin) {
		super();
		this.keyName = keyName;
		this.keyValue = keyValue;
		this.defaultValue = defaultValue;
		this.timeToLiveInMin = timeToLiveInMin;
	}

	public String getKeyName() {
		return keyName;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}

	public String getKeyValue() {
		return keyValue;
	}

	public void setKeyValue(String keyValue) {
		this.keyValue = keyValue;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public Integer getTimeToLiveInMin() {
		return timeToLiveInMin;
	}

	public void setTimeToLiveInMin(Integer timeToLiveMin) {
		this.timeToLiveInMin = timeToLiveMin;
	}

	@Override
	public String toString() {
		// Null fields are printed as the text null.
		return "SettingData [keyName=" + keyName + ", keyValue=" + keyValue + ", defaultValue=" + defaultValue
				+ ", timeToLiveInMin=" + timeToLiveInMin + "]";
	}
	
	
	
}
