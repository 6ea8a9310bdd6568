/*
 * Contract for deciding whether a feature, given as an int, is enabled.
 */
package com.cyvira.common.featuretoggle;

public interface FeatureToggle {
	boolean isFeatureEnabled(int featureValue);
}
