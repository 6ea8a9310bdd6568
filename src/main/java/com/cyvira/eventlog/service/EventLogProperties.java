/*
 * Locates the eventlog.properties file under the global var path, creating it on first use, and
 * reads settings from it through a WatchedPropertyFile. The constructor builds the path, creates
 * any missing directories and the file, and seeds a new file with a default severity entry. It
 * then opens the watcher; the getters delegate to it and close releases it. I/O and configuration
 * failures during construction are wrapped in UnhandledException.
 */
package com.cyvira.eventlog.service;

import com.cyvira.common.util.NBSystemProperties;
import com.cyvira.eventlog.EventLogConstants;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.NotificationSeverityEnum;
import com.cyvira.utilities.WatchedPropertyFile;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.lang.UnhandledException;
import org.springframework.util.Assert;

/**
 * Event log properties task.
 */
public class EventLogProperties implements Closeable {

    private static final ILogger LOGGER = LoggerFactory.getLogger(EventLogProperties.class);

    private File propertiesFile;
    private WatchedPropertyFile watchedPropertyFile;

    EventLogProperties() {
        try {
            setDefaultPropertiesFile();
            // setDefaultPropertiesFile either assigns the field or throws, so this check passes
            // whenever execution reaches it; Assert.notNull would raise IllegalArgumentException
            // on null.
            Assert.notNull(this.propertiesFile, "Property file could not be init!..");
            this.watchedPropertyFile = new WatchedPropertyFile(this.propertiesFile, LOGGER);
        } catch (IOException | ConfigurationException e) {
            LOGGER.error("Error creating Properties task!!", e);
            throw new UnhandledException(e);
        }
    }

    private void setDefaultPropertiesFile() throws IOException {
        String varGlobal = NBSystemProperties.getVarGlobalPath();
        // A trailing separator is added only when absent, so "/var/global" and "/var/global/"
        // build the same path.
        varGlobal = varGlobal.endsWith(File.separator) ? varGlobal : varGlobal + File.separator;
        varGlobal = varGlobal + EventLogConstants.NOTIFICATIONS_DB_DIR_PATH + File.separator;
        String propertiesFileDir = varGlobal + "notifications" + File.separator + "properties";
        File propertiesDir = new File(propertiesFileDir);
        // mkdirs also creates missing parent directories; if it returns false, construction stops
        // with an AssertionError.
        if (!propertiesDir.exists()) {
            boolean success = propertiesDir.mkdirs();
            if (!success) {
                throw new AssertionError("Properties file base dir not created!");
            }
        }
        String propertiesFilePath = propertiesFileDir + File.separator + "eventlog.properties";
        File eventlogFile = new File(propertiesFilePath);
        if(!eventlogFile.exists()) {
            File propFile = new File(propertiesFilePath);
            if (!propFile.exists()) {
                boolean isCreated = propFile.createNewFile();
                if (!isCreated) {
                    LOGGER.error("Create " + propertiesFilePath + " returned: " + false);
                    throw new AssertionError("Properties file not created!");
                }
                // Seeding runs only for a file created in this call, so an existing file is left
                // untouched, even an empty one.
                setDefaultConfig(eventlogFile, "SlpVersionActInactEvent.severity", NotificationSeverityEnum.CRITICAL);
            }
        }
        this.propertiesFile = eventlogFile;
    }

    File getFile() {
        return propertiesFile;
    }

    boolean getBoolean(String key, boolean defaultValue) {
       return watchedPropertyFile.getBoolean(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
       return watchedPropertyFile.getString(key, defaultValue);
    }

    /**
     * Writes a single "key = value" line from the enum's string form, and FileOutputStream
     * truncates the file first. Write errors are only logged, which leaves the newly created file
     * empty.
     */
    private void setDefaultConfig(File eventlog, String configKey, Enum configValue) {
        String defaultConfigValues = configKey + " = " + configValue + "\n";
        LOGGER.info("Writing default config values into eventlog.properties file");
        try (BufferedWriter writer = new BufferedWriter(
                                        new OutputStreamWriter(
                                                new FileOutputStream(eventlog),
                                                StandardCharsets.UTF_8))) {
            writer.write(defaultConfigValues);
        } catch (Exception e) {
            LOGGER.error("Error setting default configuration in eventlog.properties", e);
        }
    }

    @Override
    public void close() throws IOException {
        watchedPropertyFile.close();
    }
}
