package com.cyvira.logging.util;

import com.cyvira.logging.vxul.log4j.ExtendedLevel;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.spi.AbstractLogger;
import org.apache.logging.log4j.spi.ExtendedLoggerWrapper;

/**
 * A log4j logger with the extra levels of the unified log: APP (between INFO and WARN) and FINE,
 * FINER, FINEST (past TRACE). Made through {@link DebugLoggerFactory}, which sets each logger's
 * level from its configuration.
 */
public final class DebugLogger extends ExtendedLoggerWrapper {

    private static final long serialVersionUID = 1L;

    /**
     * Passed to every log call so log4j reports the caller's location rather than a line inside
     * this wrapper.
     */
    private static final String FQCN = DebugLogger.class.getName();

    public static final Level APP = ExtendedLevel.APP;
    public static final Level FINE = ExtendedLevel.FINE;
    public static final Level FINER = ExtendedLevel.FINER;
    public static final Level FINEST = ExtendedLevel.FINEST;

    private DebugLogger(final Logger logger) {
        // The cast throws ClassCastException if the logger LogManager returns is not an
        // AbstractLogger.
        super((AbstractLogger) logger, logger.getName(), logger.getMessageFactory());
    }

    public static DebugLogger create(final String name) {
        return new DebugLogger(LogManager.getLogger(name));
    }

    public void app(final String message) {
        // The null must be cast to Throwable to pick the logIfEnabled overload that takes a
        // message and a Throwable.
        logIfEnabled(FQCN, APP, null, message, (Throwable) null);
    }

    public void fine(final String message) {
        logIfEnabled(FQCN, FINE, null, message, (Throwable) null);
    }

    public void finer(final String message) {
        logIfEnabled(FQCN, FINER, null, message, (Throwable) null);
    }

    public void finest(final String message) {
        logIfEnabled(FQCN, FINEST, null, message, (Throwable) null);
    }

    /**
     * Turns this logger off (level OFF) from now on.
     */
    public void switchOffLogging() {
        // Sets the level in the log4j configuration for this name, so every logger of the same
        // name goes quiet, not only this wrapper.
        Configurator.setLevel(getName(), Level.OFF);
    }
}
