/*
 * Path constants for the property and settings endpoints; DEFAULT_PROPERTIES joins to
 * /properties/default.
 */
package com.cyvira.security.property.constant;

public class PropertyURIs  {
	
	public static final String PROPERTIES = "/properties";
	public static final String DEFAULT_PROPERTIES = PROPERTIES + "/default";
	public static final String SETTINGS = "/settings";
	public static final String SETTINGS_RELOAD = "/settings/reloadconfig";


}
