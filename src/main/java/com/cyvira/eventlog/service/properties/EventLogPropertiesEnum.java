package com.cyvira.eventlog.service.properties;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

/**
 * Enum class for storing event log properties (Name, Default value, min and max value).
 * If the configured property does not satisfy min-max conditions, it changes the value to default value.
 */
public enum EventLogPropertiesEnum {

    /**
     * Each member is (default, min, max) and both bounds are inclusive, so 1000 and 100000 are
     * accepted as configured, while 999 falls back to 10000.
     */
    EVENT_LOG_NOTIFICATIONS_COUNT(10000, 1000, 100000),
    /**
     * Retention may be set from 24 to 168 hours, which is one to seven days, with a default of 72.
     */
    EVENT_LOG_NOTIFICATIONS_RETENTION_IN_HOURS(72, 24, 168),
    /**
     * The cleanup interval is limited to between 1 and 24 hours; anything else falls back to 4.
     */
    EVENT_LOG_NOTIFICATIONS_CLEANUP_INTERVAL_IN_HOURS(4, 1, 24);

    private static final ILogger LOGGER = LoggerFactory.getLogger(EventLogPropertiesEnum.class);

    private final int defaultValue;
    private final int minValue;
    private final int maxValue;

    /**
     * Constructor to initialize properties for the enum member.
     *
     * @param defaultValueIn The default value of the property.
     * @param minValueIn     The minimum allowed value of the property.
     * @param maxValueIn     The maximum allowed value of the property.
     */
    EventLogPropertiesEnum(final int defaultValueIn, final int minValueIn, final int maxValueIn) {
        this.defaultValue = defaultValueIn;
        this.minValue = minValueIn;
        this.maxValue = maxValueIn;
    }

    /**
     * Gets the default value of the property.
     *
     * @return The default value of the property.
     */
    int getDefaultValue() {
        return this.defaultValue;
    }

    /**
     * Gets the minimum allowed value of the property.
     *
     * @return The minimum allowed value of the property.
     */
    int getMinValue() {
        return minValue;
    }

    /**
     * Gets the maximum allowed value of the property.
     *
     * @return The maximum allowed value of the property.
     */
    int getMaxValue() {
        return maxValue;
    }

    /**
     * Gets the value passed or default value based on the range checks for the property.
     * The passed value is compared with minValue and maxValue.
     * If the passed value is outside the range, it returns the default value.
     *
     * @param configuredValue The value to be checked against the property's range.
     * @return The adjusted value or default value based on the range.
     */
    int getValueOrDefault(final int configuredValue) {
        // Every member has to be listed here, because a member that is added without a case
        // reaches the default branch and throws instead of being range-checked.
        switch (this) {
            case EVENT_LOG_NOTIFICATIONS_COUNT:
            case EVENT_LOG_NOTIFICATIONS_RETENTION_IN_HOURS:
            case EVENT_LOG_NOTIFICATIONS_CLEANUP_INTERVAL_IN_HOURS:
                // This passes itself as the property, so the range this instance checks against
                // and the default it returns always belong to the same member.
                return betweenMinMaxOrProvidedValue(this, configuredValue);
            default:
                throw new IllegalArgumentException("Can never reach here!");
        }
    }

    /**
     * Gets the default value if the given value is not between this property's min and max value.
     * If the passed value is outside the range, it returns the default value of the given property.
     *
     * @param eventLogProperty The property to get the value for.
     * @param configuredValue  The property configured value.
     * @return Property value if its between minValue and maxValue, otherwise default value.
     */
    int betweenMinMaxOrProvidedValue(final EventLogPropertiesEnum eventLogProperty, final int configuredValue) {
        // The range check uses this instance's bounds but the argument's default, so a caller that
        // passes a different member gets a mixed result. For example, COUNT's method called with
        // RETENTION and 50 returns 72.
        if ((configuredValue >= minValue && configuredValue <= maxValue)) {
            return configuredValue;
        }
        // An out-of-range value is logged at info level and never fails the read, so a bad setting
        // shows up only in the logs.
        LOGGER.info("Found an invalid value for " + eventLogProperty.name() +
                "..Returning default value of: " + eventLogProperty.getDefaultValue());
        return eventLogProperty.getDefaultValue();
    }
}
