package com.cyvira.discovery.nutanix.service.properties;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

/**
 * NutanixDiscoveryPropertyEnum represents the discovery properties we have available for Nutanix discovery
 */
public enum NutanixDiscoveryPropertiesEnum
{
    /**
     * Auto discovery interval between successive checks
     */
    NUTANIX_AUTODISCOVERY_INTERVAL(28800, 300, 31536000),

    /**
     * Send batch size of assets to DS
     */
    NUTANIX_AUTODISCOVERY_BATCHSIZE(100, 1, 200);

    private final String who = NutanixDiscoveryPropertiesEnum.class.getSimpleName();

    private static final ILogger LOGGER = LoggerFactory.getLogger(NutanixDiscoveryPropertiesEnum.class);

    /**
     * the default value of the property
     */
    private final int defaultValue;

    /**
     * The minimum valid value of the property
     */
    private final int minValue;

    /**
     * The max valid value of the property
     */
    private final int maxValue;

    NutanixDiscoveryPropertiesEnum(int defaultValue, int minValue, int maxValue)
    {
        this.defaultValue = defaultValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    int getDefaultValue()
    {
        return defaultValue;
    }

    int getMinValue()
    {
        return minValue;
    }

    int getMaxValue()
    {
        return maxValue;
    }

    /**
     * Validates the provided value according to the property
     *
     * @param value value returned from the API
     * @return either the provided value if valid or the default value otherwise
     */
    int getValueOrDefault(int value)
    {
        switch (this)
        {
            case NUTANIX_AUTODISCOVERY_INTERVAL:
                return validatedDiscoveryInterval(value);
            case NUTANIX_AUTODISCOVERY_BATCHSIZE:
                return validatedAssetBatchSize(value);
            default:
                // Only reached if a constant is added without a case above.
                throw new IllegalArgumentException("Can never reach here!");
        }
    }

    /**
     * @param value the configured auto discovery interval
     * @return returns 0 if the value is 0, indicating its turned OFF
     * Else checks if its between min and max limit, returns that or default value
     */
    int validatedDiscoveryInterval(int value)
    {
        // 0 is accepted for the interval even though it is below the minimum of 300, because it
        // means auto discovery is turned off.
        if (value == 0)
        {
            return 0;
        }
        return betweenMinMaxOrProvidedValue(this, value);
    }

    /**
     * @param value the configured assets batch size sent to DS
     * @return validated value, if value is not valid, returns the default value
     */
    int validatedAssetBatchSize(int value)
    {
        return betweenMinMaxOrProvidedValue(this, value);
    }

    /**
     * Validates the provided value against min and max allowed for the property
     * returns default property value in case the provided value is invalid
     *
     * @param property the property whose default is returned for an invalid value
     * @param providedValue the value to validate
     * @return providedValue if it lies between min and max limit
     * else return default value
     */
    int betweenMinMaxOrProvidedValue(NutanixDiscoveryPropertiesEnum property,
            int providedValue)
    {
        // Both bounds inclusive: for the batch size 1 and 200 are valid, 0 and 201 give 100.
        if (providedValue >= minValue && providedValue <= maxValue)
        {
            return providedValue;
        }
        LOGGER.info(who + "Found an invalid value for " + property.name()
                + "..Returning default value of: " + property.getDefaultValue());
        return property.getDefaultValue();
    }
}
