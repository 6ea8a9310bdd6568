/*
 * Defines the two tunable discovery settings, each with a default and an inclusive [min, max]
 * range. getValueOrDefault sends a value to the validator for its constant, and that validator
 * keeps in-range values and replaces the rest with the default.
 */
package com.cyvira.discovery.cloud.service.properties;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

public enum CloudDiscoveryPropertiesEnum {

    /**
     * Seconds-scale range from 7,200 to 31,536,000, with 0 accepted as a special case. A value of
     * 3,600 falls below the minimum and becomes 7,200.
     */
    CLOUD_AUTODISCOVERY_INTERVAL(2*3600, 2*3600, 365*24*3600),
    CLOUD_AUTODISCOVERY_BATCHSIZE(100, 1, 200);

    private final String who = CloudDiscoveryPropertiesEnum.class.getSimpleName();
    private static final ILogger LOGGER = LoggerFactory.getLogger(CloudDiscoveryPropertiesEnum.class);

    private final int defaultValue;
    private final int minValue;
    private final int maxValue;

    CloudDiscoveryPropertiesEnum(int defaultValue, int minValue, int maxValue) {
        this.defaultValue = defaultValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    int getDefaultValue() {
        return defaultValue;
    }

    int getMinValue() {
        return minValue;
    }

    int getMaxValue() {
        return maxValue;
    }

    /**
     * Any new constant needs a case here, otherwise it reaches the default branch and throws.
     */
    int getValueOrDefault(int value) {
        switch (this) {
            case CLOUD_AUTODISCOVERY_INTERVAL:
                return validatedDiscoveryInterval(value);
            case CLOUD_AUTODISCOVERY_BATCHSIZE:
                return validatedAssetBatchSize(value);
            default:
                throw new IllegalArgumentException("Can never reach here!");
        }
    }

    int validatedDiscoveryInterval(int value) {
        if (value == 0) {
            return 0;
        }
        return betweenMinMaxOrProvidedValue(this, value);
    }

    int validatedAssetBatchSize(int value) {
        return betweenMinMaxOrProvidedValue(this, value);
    }

    /**
     * Bounds come from this constant and the default from property; every caller passes this, so
     * both refer to the same constant. For example, a batch size of 250 gives 100.
     */
    int betweenMinMaxOrProvidedValue(CloudDiscoveryPropertiesEnum property, int providedValue) {
        if (providedValue >= this.minValue && providedValue <= this.maxValue) {
            return providedValue;
        } else {
            LOGGER.info(who + "Found an invalid value for " + property.name() + "..Returning default value of: "
                    + property.getDefaultValue());
            return property.getDefaultValue();
        }
    }
}
