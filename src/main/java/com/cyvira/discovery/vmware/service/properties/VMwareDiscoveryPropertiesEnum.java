package com.cyvira.discovery.vmware.service.properties;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

/**
 * This class returns the default value for a given configuration and also returns the value
 * if it falls within the min-max bounds else returns the default value
 */
enum VMwareDiscoveryPropertiesEnum {

        /**
         * Arguments are default, min and max: the interval is in seconds, 300 up to 31536000,
         * default 28800.
         */
        VMWARE_AUTODISCOVERY_INTERVAL(28800, 300, 31536000),
        VMWARE_AUTODISCOVERY_BATCHSIZE(100, 1, 200);

        private final String who = VMwareDiscoveryPropertiesEnum.class.getSimpleName();


        private static final ILogger LOGGER = LoggerFactory.getLogger(VMwareDiscoveryPropertiesEnum.class);

        private final int defaultValue;
        private final int minValue;
        private final int maxValue;

        VMwareDiscoveryPropertiesEnum(int defaultValue, int minValue, int maxValue) {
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

        int getValueOrDefault(int value) {
                switch (this) {
                        case VMWARE_AUTODISCOVERY_INTERVAL:
                                return validatedDiscoveryInterval(value);

                        case VMWARE_AUTODISCOVERY_BATCHSIZE:
                                return validatedAssetBatchSize(value);
                }
                // Only reached if a constant is added without a case above.
                throw new IllegalArgumentException("Can never reach here!");
        }


        /**
         * Zero bypasses the range check, since it turns autodiscovery off; a batch size of 0 falls
         * back to the default 100 instead.
         */
        int validatedDiscoveryInterval(int value) {
                // value 0 has a different meaning
                if(value == 0) {
                        // we need autodiscovery turned off
                        return 0;
                }
                return betweenMinMaxOrProvidedValue(this, value);
        }

        int validatedAssetBatchSize(int value) {
                return betweenMinMaxOrProvidedValue(this, value);
        }

        /**
         * Bounds are inclusive and come from this constant, not from the argument; for the
         * interval, 299 gives 28800 and 300 is kept.
         */
        int betweenMinMaxOrProvidedValue(VMwareDiscoveryPropertiesEnum property, int providedValue) {
                // if it is not between the max and min, return the default value:
                if(providedValue < this.minValue || providedValue > this.maxValue) {
                        LOGGER.info(this.who + "Found an invalid value for "+property.name()+
                                "..Returning default value of: "+ property.getDefaultValue());
                        return property.getDefaultValue();
                }
                return providedValue;
        }
}
