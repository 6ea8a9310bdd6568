package com.cyvira.accesscontrol.kernel.telemetry;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Optional;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.springframework.stereotype.Component;

/**
 * Service to get the properties of accesscontrol schedule task during the initialization of context
 */
@Component
public class AccessControlTaskSchedulerProperties {

    private static final ILogger LOGGER = LoggerFactory.getLogger(AccessControlTaskSchedulerProperties.class);

    /**
     * configuration file name
     */
    private static final String SCHEDULE_TASK_PROPERTIES_FILE = "schedule-task-config.properties";

    /**
     * Returns the configured values of property
     *
     * @param property property to be retrieved from configuration file.
     * @return Optional of value for specified property. Empty if not present.
     */
    public Optional<String> getProperty(String property) {
        // The properties file is reloaded on every call, so edits to it apply at the next read
        // without a restart.
        PropertiesConfiguration propertiesConfig = loadPropertiesConfiguration();
        // The cast assumes a single value; a key listed more than once in the file makes the
        // property a list and this cast fails.
        Optional<String> configValue = Optional.ofNullable((String) propertiesConfig.getProperty(property));
        if (!configValue.isPresent()) {
            LOGGER.debug("Property " + property + " has not been configured.");
        }
        return configValue;
    }

    /**
     * Returns the configured values of property in Integer
     *
     * @param property property to be retrieved from configuration file.
     * @return Optional as Integer for specified property. Empty if not present.
     */
    public Optional<Integer> getIntegerProperty(String property) {
        Optional<String> propertyValue = getProperty(property);
        // A value that is not a whole number makes Integer.valueOf throw NumberFormatException,
        // which is not caught here and reaches the caller.
        return propertyValue.map(Integer::valueOf);
    }

    /**
     * @return PropertiesConfiguration object from configuration file for accesscontrol scheduler.
     */
    protected PropertiesConfiguration loadPropertiesConfiguration() {
        // A missing or unreadable file is only logged at debug level, and the empty configuration
        // returned makes every property read as absent, so callers fall back to their defaults.
        PropertiesConfiguration propertiesConfig = new PropertiesConfiguration();
        try {
            propertiesConfig.load(SCHEDULE_TASK_PROPERTIES_FILE);
        } catch (ConfigurationException e) {
            LOGGER.debug("Unable to load schedule task property file: " + SCHEDULE_TASK_PROPERTIES_FILE, e);
        }
        return propertiesConfig;
    }


}
