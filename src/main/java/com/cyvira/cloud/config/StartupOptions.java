/*
 * Lists the configurable startup options, each paired with the key it is stored under in the
 * cloudstore conf file.
 */
package com.cyvira.cloud.config;

public enum StartupOptions {
	CREDS_TIMEOUT("CSSC_CREDS_TIMEOUT"),
	CLOUDSTORE_VERSION("CSSC_VERSION"),
	PLUGIN_PATH("CSSC_PLUGIN_PATH"),
	CIPHER_LIST("CSSC_CIPHER_LIST"),
	CLOUDSTORE_LOG_DIR("CSSC_LOG_DIR"),
	CLOUDSTORE_LOG_LEVEL("CSSC_LOG_LEVEL"),
	CSCONFIG_LOG_FILE("CSCONFIG_LOG_FILE"),
	MASTER_NAME("CSSC_MASTER_NAME"),
	LEAGACY_AUTH("CSSC_ALLOW_LEGACY_AUTH");
	
	/**
	 * Used both to match lines read from the file and to name the lines written to it.
	 */
	private final String key;

	private StartupOptions(String key){
		this.key=key;
	}
	
	public String getKey(){
		return key;
	}
}
