package com.cyvira.config.messagequeue.util;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.File;
import java.util.Optional;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.springframework.stereotype.Component;

@Component
public class MQClientConfigProperties {
    private static final ILogger LOGGER = LoggerFactory.getLogger(MQClientConfigProperties.class);

    /**
     * Loads the MQ client property file and returns value of given property
     *
     * @param property name of the property
     * @return the configured value, or empty if not configured
     */
    public Optional<String> getProperty(String property) {
        // The file is read again on every call, so edits take effect without a restart.
        PropertiesConfiguration propertiesConfig = loadPropertiesConfiguration();
        // The cast assumes a single value; a key repeated in the file yields a list and makes the
        // cast throw.
        Optional<String> configValue = Optional.ofNullable((String) propertiesConfig.getProperty(property));
        if (!configValue.isPresent()) {
            LOGGER.debug("Property " + property + " has not been configured.");
        }

        return configValue;
    }

    /**
     * Loads the MQ client property file and returns value of given property as an Integer
     *
     * @param property name of the property
     * @return the configured value, or empty if not configured
     */
    public Optional<Integer> getIntegerProperty(String property) {
        Optional<String> propertyValue = getProperty(property);
        // A value that is not a whole number throws NumberFormatException here rather than
        // returning empty.
        return propertyValue.map(Integer::valueOf);
    }

    /**
     * Loads given property file
     *
     * @return PropertiesConfiguration
     */
    protected PropertiesConfiguration loadPropertiesConfiguration() {
        PropertiesConfiguration propertiesConfig = new PropertiesConfiguration();

        try {
            // A missing or unreadable file is logged only at debug and yields an empty
            // configuration, so every property reads as not configured.
            propertiesConfig.load(getConfigFilePath());
        } catch (ConfigurationException e) {
            LOGGER.debug("Unable to load MQ client property file: " + getConfigFilePath(), e);
        }

        return propertiesConfig;
    }

    private String getConfigFilePath() {
        return System.getProperty("VAR_GLOBAL") + File.separator + "mqbroker" + File.separator +
            "advanced_setmqenv";
    }

}
