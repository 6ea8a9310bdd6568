/*
 * Keys for the settings cached by PolicyServiceProperties. Each key's name becomes the
 * configuration URL segment, and its integer default is used whenever no value can be fetched.
 */
package com.cyvira.config.policies.service.properties;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

/**
 * Enum for getting Properties
 *
 */
public enum PolicyPropertiesEnum {

    /**
     * A default of 0 reads as false, so hostname validation stays case-sensitive unless configured
     * otherwise.
     */
    CASE_INSENSITIVE_HOSTNAME_VALIDATION(0);
    private final String who = PolicyPropertiesEnum.class.getSimpleName();
    private static final ILogger LOGGER = LoggerFactory.getLogger(PolicyPropertiesEnum.class);
    private final int defaultValue;

	PolicyPropertiesEnum(int defaultValue) {
        this.defaultValue = defaultValue;
    }

    int getDefaultValue() {
        return defaultValue;
    }
}
