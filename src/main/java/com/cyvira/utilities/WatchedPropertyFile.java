/*
 * Holds the properties read from one file and reloads them when that file is modified. The
 * constructor loads the file once, then runs a FileMonitorTask over the file's directory in the
 * background. The task's callback clears and reloads config on modify events for this file name.
 * Getters read through the synchronized getProperty, which shares its lock with the reload. close
 * closes the monitor task and cancels its future if it is still running.
 */
package com.cyvira.utilities;

import com.cyvira.logging.core.ILogger;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;

public class WatchedPropertyFile implements Closeable {
    private final ILogger logger;

    private FileMonitorTask fileMonitorTask;

    private final PropertiesConfiguration config = new PropertiesConfiguration();

    private Consumer<WatchEvent<Path>> callback;

    private CompletableFuture<Void> future;

    public WatchedPropertyFile(File propertiesFile, ILogger logger) throws IOException, ConfigurationException {
        this.logger = logger;

        // Inside the lambda, this is the enclosing object, so the reload locks the same monitor as
        // getProperty. Events of other kinds, or for other files in the directory, are ignored.
        callback = (e) -> {
            if (e.kind().equals(StandardWatchEventKinds.ENTRY_MODIFY) && e.context().endsWith(propertiesFile.getName())) {
                try {
                    // Clear and load run under this object's lock so they happen as one step;
                    // readers of config take the same lock.
                    synchronized (this) {
                        config.clear();

                        config.load();
                    }

                    logger.info("Reloaded config file- " + propertiesFile.getName());
                } catch (ConfigurationException ex) {
                    logger.error("Error reloading config file", ex);
                }
            }
        };

        // With a null file nothing is loaded or watched, so every getter returns its default. A
        // file with no parent directory, such as a bare relative name, is loaded once but never
        // reloaded.
        if (propertiesFile != null) {
            config.setFile(propertiesFile);

            logger.info("Loading config first time- " + propertiesFile.toString());
            config.load();

            if (propertiesFile.getParentFile() != null) {
                fileMonitorTask = new FileMonitorTask(propertiesFile.getParentFile(), callback, logger);
                future = CompletableFuture.runAsync(fileMonitorTask);
            }
        }
    }

    public synchronized String getProperty(String property)
    {
        // A key given several values comes back as an ArrayList, and then only its first value is
        // used. The result is trimmed, so " 5 " reads as "5".
        String prop = config.getProperty(property) instanceof ArrayList  ? (String) ((ArrayList) config.getProperty(property)).get(0) : (String)config.getProperty(property);
        if (prop != null) prop = prop.trim();

        return prop;
    }

    public String getString(String property, String defaultValue)
    {
        String prop = getProperty(property);
        if (prop == null)
            return defaultValue;

        return prop;
    }

    public int getInt(String property, int defaultValue)
    {
        String propAsString = getProperty(property);
        if (propAsString == null)
            return defaultValue;

        try {
            return Integer.parseInt(propAsString);
        }
        catch (NumberFormatException e)
        {
            logger.error("Unable to parse property [" + property + "] into int", e);
            return defaultValue;
        }
    }

    public boolean getBoolean(String property, boolean defaultValue)
    {
        String propAsString = getProperty(property);
        if (propAsString == null) {
            return defaultValue;
        }

        // Only "true", in any letter case, gives true; any other present value, such as "yes",
        // gives false rather than the default.
        return Boolean.parseBoolean(propAsString);
    }

    @Override
    public void close() throws IOException {
        if (fileMonitorTask != null)
            fileMonitorTask.close();

        if (future != null && !future.isDone())
            future.cancel(true);
    }
}
