/*
 * Defines each discovery property with its default value and an inclusive allowed range, and
 * validates fetched values against that range.
 */
package com.cyvira.discovery.k8s.service.properties;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

public enum K8sDiscoveryPropertiesEnum {

    /**
     * Default 1800, with an accepted range of 300 through 31536000 inclusive.
     */
    KUBERNETES_AUTODISCOVERY_INTERVAL(1800, 300, 31536000),;

    private final String who = K8sDiscoveryPropertiesEnum.class.getSimpleName();
    private static final ILogger LOGGER = LoggerFactory.getLogger(K8sDiscoveryPropertiesEnum.class);

    private final int defaultValue;
    private final int minValue;
    private final int maxValue;

    K8sDiscoveryPropertiesEnum(int defaultValue, int minValue, int maxValue) {
        this.defaultValue = defaultValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    int getDefaultValue() {
        return this.defaultValue;
    }

    int getMinValue() {
        return this.minValue;
    }

    int getMaxValue() {
        return this.maxValue;
    }

    /**
     * Dispatches to the validator for this constant; a constant without a branch here throws
     * IllegalArgumentException, so each new constant needs its own case.
     */
    int getValueOrDefault(int value) {
        if (this == KUBERNETES_AUTODISCOVERY_INTERVAL) {
            return validatedDiscoveryInterval(value);
        }
        throw new IllegalArgumentException("Can never reach here!");
    }

    int validatedDiscoveryInterval(int value) {
        // 0 skips the range check and is returned as is.
        if (value == 0) {
            return 0;
        }
        return betweenMinMaxOrProvidedValue(this, value);
    }

    /**
     * Example: 120 is below 300, so the default 1800 is logged and returned, while 300 and
     * 31536000 are kept. The bounds come from this and the default comes from property; these are
     * the same constant when the call comes from validatedDiscoveryInterval.
     */
    int betweenMinMaxOrProvidedValue(K8sDiscoveryPropertiesEnum property, int providedValue) {
        if (providedValue >= this.minValue && providedValue <= this.maxValue) {
            return providedValue;
        }
        LOGGER.info(who + "Found an invalid value for " + property.name() +
                "..Returning default value of: " + property.getDefaultValue());
        return property.getDefaultValue();
    }
}
