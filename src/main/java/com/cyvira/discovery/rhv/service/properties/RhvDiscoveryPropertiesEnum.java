package com.cyvira.discovery.rhv.service.properties;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

/**
 * Config properties specific to RHV autoDiscovery.
 */
public enum RhvDiscoveryPropertiesEnum {
    // Currently using 8 hrs interval as the default run.
    RHV_AUTODISCOVERY_INTERVAL(8 * 60 * 60, 300, 365 * 24 * 60 * 60),
    /**
     * The batch size defaults to 100 and must be between 1 and 200.
     */
    RHV_AUTODISCOVERY_BATCHSIZE(100, 1, 200);

    private final String who = RhvDiscoveryPropertiesEnum.class.getSimpleName();
    private static final ILogger LOGGER = LoggerFactory.getLogger(RhvDiscoveryPropertiesEnum.class);

    private final int defaultValue;
    private final int minValue;
    private final int maxValue;

    RhvDiscoveryPropertiesEnum(int defaultValue, int minValue, int maxValue) {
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
     * Verifies is the configured value is a valid value for the config property.
     *
     * @param value check if the value is in range, return if in range, else return default.
     * @return integer value in range,else return default.
     */
    int getValueOrDefault(int value) {
        // Every constant must have a case here, or the default branch throws.
        switch (this) {
            case RHV_AUTODISCOVERY_INTERVAL:
                return validatedDiscoveryInterval(value);
            case RHV_AUTODISCOVERY_BATCHSIZE:
                return validatedAssetBatchSize(value);
            default:
                throw new IllegalArgumentException("Can never reach here!");
        }
    }

    int validatedDiscoveryInterval(int value) {
        // 0 is allowed through even though it is below the 300-second minimum; for example, 0
        // returns 0, 120 returns the default 28800, and 600 returns 600.
        if (value == 0) {
            return 0;
        }
        return betweenMinMaxOrProvidedValue(this, value);
    }

    int validatedAssetBatchSize(int value) {
        return betweenMinMaxOrProvidedValue(this, value);
    }

    int betweenMinMaxOrProvidedValue(
            RhvDiscoveryPropertiesEnum property,
            int providedValue) {
        // Bounds are inclusive, and the bounds of this constant are used even though a property is
        // passed in; only the default comes from the argument.
        if (providedValue < minValue ||
                providedValue > maxValue) {
            LOGGER.info(who + "Found an invalid value for " + property.name()
                    + "..Returning default value of: " + property.getDefaultValue());
            return property.getDefaultValue();
        }
        return providedValue;
    }
}
