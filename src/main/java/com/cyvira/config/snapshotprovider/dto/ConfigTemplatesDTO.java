package com.cyvira.config.snapshotprovider.dto;

import java.util.List;

/**
 * configSchemaVersion is a primitive int, so an absent value reads as 0 rather than null.
 */
public class ConfigTemplatesDTO {
	private int configSchemaVersion;
	private List<ConfigDetails> configTemplate;
	/**
	 * @return the configSchemaVersion
	 */
	public int getConfigSchemaVersion() {
		return configSchemaVersion;
	}
	/**
	 * @param configSchemaVersion the configSchemaVersion to set
	 */
	public void setConfigSchemaVersion(int configSchemaVersion) {
		this.configSchemaVersion = configSchemaVersion;
	}
	/**
	 * @return the configTemplate
	 */
	public List<ConfigDetails> getConfigTemplate() {
		return configTemplate;
	}
	/**
	 * @param configTemplate the configTemplate to set
	 */
	public void setConfigTemplate(List<ConfigDetails> configTemplate) {
		this.configTemplate = configTemplate;
	}
	
	
}
