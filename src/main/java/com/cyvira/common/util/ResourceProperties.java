/*
 * Loads the properties resource once, when the class is first used, and then answers each lookup
 * from that in-memory copy, so later edits to the file are not seen.
 */
package com.cyvira.common.util;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Settings read once from resource.properties on the class path (e.g. RecoveryAPI.testMode).
 * A missing file or key gives null.
 */
public final class ResourceProperties {

    private static final ILogger LOGGER = LoggerFactory.getLogger(ResourceProperties.class);

    private static final String RESOURCE_FILE = "resource.properties";

    private static final Properties PROPERTIES = load();

    private ResourceProperties() {
    }

    public static String getProperty(String key) {
        return PROPERTIES.getProperty(key);
    }

    private static Properties load() {
        Properties properties = new Properties();
        try (InputStream in = ResourceProperties.class.getClassLoader().getResourceAsStream(RESOURCE_FILE)) {
            // A missing resource leaves the properties empty, so every key gives null.
            if (in != null) {
                properties.load(in);
            }
        } catch (IOException e) {
            // A read error is only logged; the class still loads, and lookups are answered from
            // whatever was loaded.
            LOGGER.error("Failed to read " + RESOURCE_FILE, e);
        }
        return properties;
    }
}
