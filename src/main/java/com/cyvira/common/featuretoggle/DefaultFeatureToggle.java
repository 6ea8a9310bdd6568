/*
 * Decides whether a feature is on from an int, where 0 and 1 mean off and on and any other value
 * is an ID whose absolute value is looked up in the web config properties, which are reloaded on
 * every such call. A stored 0 or 1 is passed back through isFeatureEnabled, and otherwise the ID's
 * sign decides.
 */
package com.cyvira.common.featuretoggle;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.paths.PathConfig;

import java.io.FileInputStream;
import java.util.Properties;

public class DefaultFeatureToggle implements FeatureToggle{
	
    private static final ILogger LOGGER = LoggerFactory.getLogger(FeatureToggle.class);
    
	@Override
	public boolean isFeatureEnabled(final int featureValue) {
		if (featureValue == 0 || featureValue == 1)
			return 0 == featureValue ? false : true;
		
		return isFeatureEnabledByID(featureValue);
	}
	
	// Looks up the absolute feature ID in the web config; if no valid 0/1 value is found,
	// the sign of the ID decides the default (positive = enabled).
	private boolean isFeatureEnabledByID(final int featureID) {
		
		int confLookupValue = -1;
		try (FileInputStream configInputStream =
			     new FileInputStream(PathConfig.WEB_CONFIG_FILE_NAME)) {
			Properties props = new Properties();
			props.load(configInputStream);
			// IDs 5 and -5 share the key "5" and differ only in their default, so -5 with no
			// config entry is disabled.
			String strFeatureID = Integer.toString(Math.abs(featureID));
			String confLookupStr = props.getProperty(strFeatureID);
			if (confLookupStr != null) {
				confLookupValue = Integer.parseInt(confLookupStr);
			}
		} catch (Exception e) {
			LOGGER.error("Exception: " + e);
			// A missing file, unreadable stream or non-numeric value all end here, so the sign
			// default applies.
			confLookupValue = -1;
		}
		
		if (confLookupValue == 0 || confLookupValue == 1) {
			return isFeatureEnabled(confLookupValue);
		}
		
		return featureID > 0 ? true : false;
	}
}
