/*
 * Configures web-service logging for this component when the container creates the listener and,
 * on Windows only, writes the process id to the file named by the WMC_PID_FILE system property.
 * When the servlet context is destroyed, logging is shut down at once. Context initialization does
 * nothing, so all setup happens in the constructor. The pid writer logs each failure and returns
 * instead of throwing, so a missing property, an undeletable file or an unknown pid never
 * interrupts startup.
 */
package com.cyvira.config.hosts.logging;

import com.cyvira.common.util.RuntimeUtil;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.logging.util.WebServiceLoggerConfigurator;
import com.cyvira.paths.PathUtil;

import java.io.File;
import java.io.PrintWriter;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Servlet listener which adds loggers to the servlet container.
 */
public class HostsLogListener implements ServletContextListener {
    private static final int OID = 482;
    private static final ILogger LOGGER = LoggerFactory.getLogger(HostsLogListener.class);

    /**
     * Just add the log library.
     */
    public HostsLogListener() {
        // Logging is configured before writePidToFile runs, so the errors that method reports go
        // through the configured loggers.
        WebServiceLoggerConfigurator.configureWebServiceLogging(OID);
        writePidToFile();
    }

    @Override
    public void contextInitialized(final ServletContextEvent servletContextEvent) {
        // nothing to do on startup
    }

    /**
     * On Windows, writes the process id to the file named by the WMC_PID_FILE system property.
     */
    private void writePidToFile() {
        if (!PathUtil.isWindows()) {
            return;
        }
        final String fileName = System.getProperty("WMC_PID_FILE");
        // A property that is empty or only whitespace counts as not configured.
        if (fileName == null || fileName.trim().length() == 0) {
            LOGGER.error("Filename to write process id is not configured");
            return;
        }
        PrintWriter writer = null;
        try {
            final File file = new File(fileName);
            if (file.exists()) {
                // A stale file is removed first; if deletion fails the method returns without
                // writing, leaving the old contents in place.
                final boolean res = file.delete();
                if (!res) {
                    LOGGER.error("Unable to delete file: " + fileName);
                    return;
                }
            }
            final Integer pid = RuntimeUtil.getProcessId();
            // A null pid returns before the file is opened, so no empty pid file is created.
            if (pid == null) {
                LOGGER.error("Failed to get process id");
                return;
            }
            writer = new PrintWriter(file, "UTF-8");
            writer.write(String.valueOf(pid));
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Wrote process id " + pid + " to file: " + fileName);
            }
        } catch (Exception exception) {
            LOGGER.error("Unable to write pid file \"" + fileName + "\": " + exception.getMessage(), exception);
        } finally {
            // The writer stays null when an early return or an exception happens before the file
            // is opened, so close runs only for a writer that was actually created.
            if (writer != null) {
                writer.close();
            }
        }
    }

    @Override
    public void contextDestroyed(final ServletContextEvent servletContextEvent) {
        // Runs as the container tears down the context, after which this component's loggers are
        // no longer usable.
        WebServiceLoggerConfigurator.shutdownNow();
    }
}
