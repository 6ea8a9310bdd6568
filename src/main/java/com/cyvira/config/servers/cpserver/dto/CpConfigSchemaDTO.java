/*
 * Pairs a plugin type string with an integer config schema version. It is a plain bean, and the
 * version stays 0 until it is set.
 */
package com.cyvira.config.servers.cpserver.dto;

public class CpConfigSchemaDTO {

	private String pluginType;
	private int configSchemaVersion;

	public String getPluginType() {
		return pluginType;
	}

	public void setPluginType(String pluginType) {
		this.pluginType = pluginType;
	}

	public int getConfigSchemaVersion() {
		return configSchemaVersion;
	}

	public void setConfigSchemaVersion(int configSchemaVersion) {
		this.configSchemaVersion = configSchemaVersion;
	}

}
