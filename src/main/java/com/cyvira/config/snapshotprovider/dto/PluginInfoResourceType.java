/*
 * Holds the JSON:API type names for plugin resources, and the private constructor throws, so the
 * class is never instantiated.
 */
package com.cyvira.config.snapshotprovider.dto;

public final class PluginInfoResourceType {
	public static final String PLUGININFO_TYPE = "Plugin";
	public static final String CONFIGUREDPLUGININFO_TYPE = "plugininstance";
	public static final String PLUGININFO_V3_TYPE = "PluginV3";
	
	private PluginInfoResourceType() {
        throw new IllegalStateException("Utility class");
    }
}
